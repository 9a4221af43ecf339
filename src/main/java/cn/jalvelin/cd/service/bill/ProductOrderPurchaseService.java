package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;

import org.apache.poi.ss.usermodel.Workbook;

//@formatter:off
/**
 * 采购订单接口
 */
//@formatter:on

public interface ProductOrderPurchaseService extends OrderBillService<ProductOrderBillPurchaseMaster> {
    /**
     * 生成Excel
     */
    Workbook exportExcel(ProductOrderBillPurchaseMaster omaster, String remark, String billId);
}
