package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;

//@formatter:off
/**
 * 同仓库商品调拨服务
 */
//@formatter:on
public interface ProductTransferSameService extends BillService<ProductTransferSameMaster> {
}
