package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;

//@formatter:off
/**
 * 出货计划
 */
//@formatter:on
public interface ProductPlanDeliveryService extends PlanBillService<ProductPlanDeliveryMaster> {

}
