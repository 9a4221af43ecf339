package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;

import java.math.BigDecimal;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.transaction.annotation.Transactional;

//@formatter:off
/**
 * 销售订单
 */
//@formatter:on
public interface ProductOrderDeliveryService extends OrderBillService<ProductOrderBillDeliveryMaster> {
    /**
     * Has the same signature as ProductStockDetailService.getStockQuantity: stock of one product
     * in one warehouse.
     */
    BigDecimal getStockQuantity(Warehouse warehouse, Product product);

    /**
     * 导出Excel
     */
    Workbook exportExcel(ProductOrderBillDeliveryMaster productOrderBillDeliveryMaster, String printExcel, String originId);

    /**
     * 提交审核: the order of the given id goes to AUDITING; returns the order.
     */
    @Transactional
    ProductOrderBillDeliveryMaster submit(String id);
}
