package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;

/**
 * 销售订单 接口
 */
public interface IProductOrderBillDeliveryService extends IProductOrderBillService<ProductOrderBillDeliveryMaster> {
}
