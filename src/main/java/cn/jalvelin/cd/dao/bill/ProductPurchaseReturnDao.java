package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;

/**
 * 采购退货单
 */
public interface ProductPurchaseReturnDao extends ProductCommonDao<ProductPurchaseReturnMaster> {
}
