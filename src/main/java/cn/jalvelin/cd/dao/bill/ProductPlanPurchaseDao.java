package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductPlanPurchaseMaster;

/**
 * 采购计划单操作接口
 */
public interface ProductPlanPurchaseDao extends ProductBillDao<ProductPlanPurchaseMaster> {
}
