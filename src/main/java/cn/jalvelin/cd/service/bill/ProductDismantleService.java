package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductDismantleMaster;

//@formatter:off
/**
 * 商品拆卸
 */
//@formatter:on
public interface ProductDismantleService extends BillService<ProductDismantleMaster> {

}
