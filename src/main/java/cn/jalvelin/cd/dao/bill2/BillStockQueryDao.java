/*
 * Generic stock bill access that adds a master query and a cost lookup keyed by business unit,
 * warehouse and product.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.math.BigDecimal;
import java.util.List;

public interface BillStockQueryDao<T> extends BaseService<T> {

    /**
     * Unlike BillMasterDao.queryMasters, this declares no checked exception.
     */
    List<T> queryMasters(ObjectQuery oq);

    /**
     * 根据基础条件，查询，库存成本！！
     */
    List<BigDecimal> listCostsByUnitWarehouseProduct(BusinessUnits businessUnits, Warehouse warehouse, Product product);
}
