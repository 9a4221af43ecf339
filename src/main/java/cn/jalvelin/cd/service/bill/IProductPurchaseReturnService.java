/*
 * Product-common service contract bound to ProductPurchaseReturnMaster, adding a shortcut save.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;

/**
 * 商品采购退货单 接口
 */
public interface IProductPurchaseReturnService extends IProductCommonService<ProductPurchaseReturnMaster> {
    /**
     * Takes an int id and reports the outcome as a primitive boolean.
     */
    boolean saveProductPurchaseReturnForShortcut(int id);
}
