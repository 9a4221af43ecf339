/*
 * Order bill DAO bound to ProductOrderBillPurchaseMaster; adds no methods.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;

public interface ProductOrderPurchaseDao extends ProductOrderBillDao<ProductOrderBillPurchaseMaster> {
}
