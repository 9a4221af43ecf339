package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductExchangeDeliveryMaster;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 换货出库单 接口
 */
public interface IProductExchangeDeliveryService extends IBaseService<ProductExchangeDeliveryMaster> {
}
