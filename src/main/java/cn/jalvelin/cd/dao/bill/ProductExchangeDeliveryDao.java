/*
 * Binds the exchange-bill operations to the exchange delivery master type.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductExchangeDeliveryMaster;

public interface ProductExchangeDeliveryDao extends ProductExchangeBaseDao<ProductExchangeDeliveryMaster> {

}
