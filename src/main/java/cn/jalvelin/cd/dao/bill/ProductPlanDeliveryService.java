/*
 * Binds ProductBillDao to ProductPlanDeliveryMaster bills and adds no members.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;

public interface ProductPlanDeliveryService extends ProductBillDao<ProductPlanDeliveryMaster> {}
