/*
 * Product-common service contract bound to ProductPurchaseMaster, with an extra unfinished-bill
 * query.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.util.try_.do_;

import java.util.List;

/**
 * 商品采购入库单 接口
 */
public interface IProductPurchaseService extends IProductCommonService<ProductPurchaseMaster> {
    /**
     * Results are typed as ProductCommonMaster rather than ProductPurchaseMaster and are filtered
     * by the do_ criteria.
     */
    List<ProductCommonMaster> findUnFinishedWithReturn(do_ d);
}
