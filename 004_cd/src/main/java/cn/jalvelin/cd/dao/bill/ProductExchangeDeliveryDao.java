package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductExchangeDeliveryMaster;

/**
 * All operations come from CrudDao via TypedDao; none are delivery-specific.
 */
public interface ProductExchangeDeliveryDao extends TypedDao<ProductExchangeDeliveryMaster> {
}
