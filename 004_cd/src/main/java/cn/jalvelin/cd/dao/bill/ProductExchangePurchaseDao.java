package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;

/**
 * All operations come from CrudDao via TypedDao; none are purchase-specific.
 */
public interface ProductExchangePurchaseDao extends TypedDao<ProductExchangePurchaseMaster> {
}
