/*
 * Purchase bill service: product bill queries plus common-master listing and Excel export.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;

//@formatter:off
/**
 * 采购接口
 */
//@formatter:on
public interface ProductPurchaseService extends ProductBillService<ProductPurchaseMaster> {

    /**
     * Same shape as the sales service's method: returns ProductCommonMaster rows from an HqlQuery.
     */
    List<ProductCommonMaster> queryCommonMasters(HqlQuery hqlQuery);

    /**
     * 生成Excel
     */
    Workbook exportExcel(ProductPurchaseMaster master, String remark, String billId);
}
