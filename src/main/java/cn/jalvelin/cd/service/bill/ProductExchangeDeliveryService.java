package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductExchangeDeliveryMaster;

//@formatter:off
/**
 * 销售换货接口
 */
//@formatter:on
public interface ProductExchangeDeliveryService extends BillService<ProductExchangeDeliveryMaster> {

}
