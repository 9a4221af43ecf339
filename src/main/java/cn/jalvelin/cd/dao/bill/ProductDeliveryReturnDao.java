/*
 * Adds one lookup to the common product-bill operations: the delivery-return bills linked to a
 * given service bill id.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;

import java.util.List;

public interface ProductDeliveryReturnDao extends ProductCommonDao<ProductDeliveryReturnMaster> {
    /**
     * 根据服务单据ID，获取对应的销退单
     *
     * @param masterId 服务单ID
     */
    public List<ProductDeliveryReturnMaster> findDeliveryReturnsByMasterId(Long masterId);
}
