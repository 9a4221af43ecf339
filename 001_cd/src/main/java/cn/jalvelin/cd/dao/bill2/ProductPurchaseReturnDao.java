/*
 * Purchase return bills use the shared product bill contract and add a revocation check.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;

import org.springframework.transaction.annotation.Transactional;

public interface ProductPurchaseReturnDao extends ProductCommonDao<ProductPurchaseReturnMaster> {

     /**
      * Returns a primitive boolean, unlike ProductDeliveryReturnDao.canRevoke, and is marked
      * transactional.
      */
     @Transactional
     boolean isRevocable(int code);
}
