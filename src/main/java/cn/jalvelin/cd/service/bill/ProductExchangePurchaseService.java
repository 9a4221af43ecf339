package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;

//@formatter:off
/**
 * 采购退换货服务
 */
//@formatter:on
public interface ProductExchangePurchaseService extends BillService<ProductExchangePurchaseMaster> {

}
