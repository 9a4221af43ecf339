/*
 * Binds the exchange-bill operations to the exchange purchase master type.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;

public interface ProductExchangePurchaseDao extends ProductExchangeBaseDao<ProductExchangePurchaseMaster> {

}
