package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductPlanPurchaseMaster;

/**
 * Purchase plans add nothing to the queries of ProductPlanDao.
 */
public interface ProductPlanPurchaseDao extends ProductPlanDao<ProductPlanPurchaseMaster> {
}
