/*
 * Binds ProductBillDao to ProductPlanPurchaseMaster bills and adds no members.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductPlanPurchaseMaster;

public interface ProductPlanPurchaseService extends ProductBillDao<ProductPlanPurchaseMaster> {}
