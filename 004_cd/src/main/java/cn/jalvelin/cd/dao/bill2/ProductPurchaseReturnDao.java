/*
 * Spring repository for purchase return bills on AbstractProductCommonDao. getMaster is answered
 * by newMaster, which creates a new ProductPurchaseReturnMaster on each call.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;

import org.springframework.stereotype.Repository;

@Repository("productPurchaseReturnDao")
public class ProductPurchaseReturnDao extends AbstractProductCommonDao implements cn.jalvelin.cd.dao.bill.ProductPurchaseReturnDao {

    protected ProductPurchaseReturnMaster newMaster() {
        return new ProductPurchaseReturnMaster();
    }

    @Override
    protected ProductCommonMaster getMaster() {

        return newMaster();

    }


}
