/*
 * Delivery return bills use the shared product bill contract and add a revocation check.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;

public interface ProductDeliveryReturnDao extends ProductCommonDao<ProductDeliveryReturnMaster> {
    /**
     * Returns a boxed Boolean keyed by an int code.
     */
    Boolean canRevoke(int code);
}
