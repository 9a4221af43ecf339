package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductPlanPurchaseMaster;

//@formatter:off
/**
 * 采购计划
 */
//@formatter:on
public interface ProductPlanPurchaseService extends PlanBillService<ProductPlanPurchaseMaster> {

}
