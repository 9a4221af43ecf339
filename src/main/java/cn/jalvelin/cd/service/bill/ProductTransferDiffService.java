package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;

//@formatter:off
/**
 * 不同仓库商品调拨服务
 */
//@formatter:on
public interface ProductTransferDiffService extends BillService<ProductTransferDiffMaster> {

}
