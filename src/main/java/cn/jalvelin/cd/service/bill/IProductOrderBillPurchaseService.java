package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;

/**
 * 采购订单 接口
 */
public interface IProductOrderBillPurchaseService extends IProductOrderBillService<ProductOrderBillPurchaseMaster> {
}
