package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;

/**
 * 采购订单
 */
public interface ProductOrderBillPurchaseDao extends ProductOrderBillDao<ProductOrderBillPurchaseMaster> {
}
