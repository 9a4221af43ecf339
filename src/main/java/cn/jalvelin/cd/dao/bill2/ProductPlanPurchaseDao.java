/*
 * Spring repository bean for ProductPlanPurchaseMaster records, with every query inherited from
 * BasePlanMasterDao.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductPlanPurchaseMaster;

import org.springframework.stereotype.Repository;

@Repository("productPlanPurchaseDao")
public class ProductPlanPurchaseDao extends BasePlanMasterDao<ProductPlanPurchaseMaster> implements cn.jalvelin.cd.dao.bill.ProductPlanPurchaseDao {
}
