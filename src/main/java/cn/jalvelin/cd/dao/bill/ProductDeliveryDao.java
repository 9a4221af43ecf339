/*
 * Adds delivery-bill lookups to the common product-bill operations: common bills matched by an
 * HqlQuery, and the delivery bills linked to one master id.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.util.List;

public interface ProductDeliveryDao extends ProductCommonDao<ProductDeliveryMaster> {
    /**
     * 根据查询对象查询普通单据
     */
    List<ProductCommonMaster> findCommonMastersByQuery(HqlQuery objectQuery);

    /**
     * 获取出库单明细
     */
    List<ProductDeliveryMaster> findDeliveriesByMasterId(Long masterId);
}
