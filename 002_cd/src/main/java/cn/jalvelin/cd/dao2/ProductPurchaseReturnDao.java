package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.bill.ProductPurchaseReturnService;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;

import org.springframework.stereotype.Repository;

/**
 * Raw superclass, so the generic warnings are suppressed.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
@Repository("productPurchaseReturnDao")
public class ProductPurchaseReturnDao extends ProductCommonMasterDao implements ProductPurchaseReturnService {

    protected ProductPurchaseReturnMaster newMaster() {
        return new ProductPurchaseReturnMaster();
    }

    // Delegates to newMaster, so each call returns a fresh return bill.
    @Override
    protected ProductCommonMaster getMaster() {
        return newMaster();
    }
}
