package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 换货入库单 接口
 */
public interface IProductExchangePurchaseService extends IBaseService<ProductExchangePurchaseMaster> {
}
