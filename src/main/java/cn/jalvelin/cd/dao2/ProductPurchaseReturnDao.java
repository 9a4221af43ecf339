/*
 * Supplies the purchase-return bill type to the shared common-bill data access base, registered as
 * a Spring repository and exposed through the bill-package purchase return interface.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;

import org.springframework.stereotype.Repository;

/**
 * 采购退货单
 */
@Repository("productPurchaseReturnDao")
public class ProductPurchaseReturnDao extends ProductCommonMasterDao<ProductPurchaseReturnMaster> implements
        cn.jalvelin.cd.dao.bill.ProductPurchaseReturnDao {

    /**
     * Factory for an empty purchase return master; getMaster relies on it.
     */
    protected ProductPurchaseReturnMaster newMaster() {
        return new ProductPurchaseReturnMaster();
    }

    // Delegates to newMaster, so each call returns a fresh return bill.
    @Override
    protected ProductPurchaseReturnMaster getMaster() {
        return newMaster();
    }
}
