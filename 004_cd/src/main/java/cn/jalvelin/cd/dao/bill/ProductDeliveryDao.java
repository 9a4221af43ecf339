package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.util.query.QueryObject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 产品销售单操作接口
 */
public interface ProductDeliveryDao extends ProductCommonDao<ProductDeliveryMaster> {

    /**
     * Same signature as the ProductCommonDao declaration, so the override changes no contract.
     */
    @Override
    List<BigDecimal> findPriceHistory(BusinessUnits units, Warehouse wh, Product product);

    /**
     * Returns ProductCommonMaster, not ProductDeliveryMaster, so callers cast for delivery fields.
     */
    List<ProductCommonMaster> findUnFinishedWithReturn(QueryObject queryObject);
}
