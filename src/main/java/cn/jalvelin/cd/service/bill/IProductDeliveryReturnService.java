/*
 * Product-common service contract bound to ProductDeliveryReturnMaster, adding one shortcut
 * operation.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;

/**
 * 商品销售退货单 接口
 */
public interface IProductDeliveryReturnService extends IProductCommonService<ProductDeliveryReturnMaster> {
    /**
     * Returns a Boolean wrapper, so the type also allows a null result.
     */
    Boolean productDeliveryReturnForShortcut(int trigger);
}
