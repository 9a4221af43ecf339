package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IProductPlanDeliveryDao;
import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;

import org.springframework.stereotype.Repository;

/**
 * Inherits the plan bill queries; declares no queries of its own.
 */
@Repository("productPlanDeliveryDao")
public class ProductPlanDeliveryDao extends PlanBillDao<ProductPlanDeliveryMaster> implements IProductPlanDeliveryDao {
}
