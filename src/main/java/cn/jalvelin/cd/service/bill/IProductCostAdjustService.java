package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductCostAdjustMaster;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 商品成本调整单 接口
 */
public interface IProductCostAdjustService extends IBaseService<ProductCostAdjustMaster> {
}
