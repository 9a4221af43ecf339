package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.math.BigDecimal;
import java.util.List;

public interface ProductCommonDao<T> extends BaseService<T> {

    /**
     * 根据条件返回主单列表
     */
    List<T> queryMasters(ObjectQuery objectQuery);

    /**
     * Validates raw detail JSON strings together with a ProductCommonDetail.
     */
    Boolean validateDetails(String[] detailJsonStr, ProductCommonDetail common);

    /**
     * Like the BillStockQueryDao cost lookup, but also narrowed by a note.
     */
    List<BigDecimal> listCostsByUnitWarehouseProductNote(BusinessUnits businessUnits, Warehouse warehouse, Product product, String note);

}
