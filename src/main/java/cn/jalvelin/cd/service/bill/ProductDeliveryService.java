/*
 * Sales bill service: product bill queries plus common-master listing, batch delete, delivery
 * confirmation and Excel export.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.transaction.annotation.Transactional;

//@formatter:off
/**
 * 销售接口
 */
//@formatter:on
public interface ProductDeliveryService extends ProductBillService<ProductDeliveryMaster> {

    /**
     * Returns the rows typed as the shared ProductCommonMaster, not ProductDeliveryMaster.
     */
    List<ProductCommonMaster> queryCommonMasters(HqlQuery hqlQuery);

    /**
     * Transactional; takes an id array and a separate single id, and reports the outcome as a
     * Boolean.
     */
    @Transactional
    Boolean deleteByIds(Long[] ids, Long id);

    /**
     * Transactional; identifies the delivery, warehouse and operator by id and returns a Boolean
     * outcome.
     */
    @Transactional
    Boolean confirmDelivery(Long deliveryId, Long currentWarehouseId, Long operatorId);

    /**
     * 导出Excel
     */
    Workbook exportExcel(ProductDeliveryMaster productDeliveryMaster, String printExcel);
}
