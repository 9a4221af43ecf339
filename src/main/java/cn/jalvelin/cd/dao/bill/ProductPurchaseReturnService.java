/*
 * Binds ProductCommonService to ProductPurchaseReturnMaster bills and adds no members.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;

public interface ProductPurchaseReturnService extends ProductCommonService<ProductPurchaseReturnMaster> {
}
