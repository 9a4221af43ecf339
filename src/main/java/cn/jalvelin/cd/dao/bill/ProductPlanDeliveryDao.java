/*
 * ProductBillDao bound to ProductPlanDeliveryMaster; declares no methods of its own.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;

public interface ProductPlanDeliveryDao extends ProductBillDao<ProductPlanDeliveryMaster> {
}
