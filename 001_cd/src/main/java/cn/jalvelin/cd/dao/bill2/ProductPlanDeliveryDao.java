package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;

/**
 * Delivery plans add nothing to the queries of ProductPlanDao.
 */
public interface ProductPlanDeliveryDao extends ProductPlanDao<ProductPlanDeliveryMaster> {
}
