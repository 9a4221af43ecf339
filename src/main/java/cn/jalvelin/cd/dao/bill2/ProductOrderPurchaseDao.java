/*
 * Purchase orders use the generic order bill contract unchanged.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;

public interface ProductOrderPurchaseDao extends ProductOrderBillDao<ProductOrderBillPurchaseMaster> {
}
