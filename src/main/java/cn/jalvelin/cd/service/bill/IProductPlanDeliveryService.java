package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;

/**
 * 销售计划单 接口
 */
public interface IProductPlanDeliveryService extends IProductPlanService<ProductPlanDeliveryMaster> {
}
