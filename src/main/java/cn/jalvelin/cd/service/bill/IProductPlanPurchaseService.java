package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductPlanPurchaseMaster;

/**
 * 采购计划单 接口
 */
public interface IProductPlanPurchaseService extends IProductPlanService<ProductPlanPurchaseMaster> {
}
