/*
 * Product-common service contract bound to ProductDeliveryMaster, with an extra unfinished-bill
 * query.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.util.try_.do_;

import java.util.List;

/**
 * 商品销售出库单 接口
 */
public interface IProductDeliveryService extends IProductCommonService<ProductDeliveryMaster> {
    /**
     * Results are typed as ProductCommonMaster rather than ProductDeliveryMaster and are filtered
     * by the do_ criteria.
     */
    List<ProductCommonMaster> findUnFinishedWithReturn(do_ d);
}
