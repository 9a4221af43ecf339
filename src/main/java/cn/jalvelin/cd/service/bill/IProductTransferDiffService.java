package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 库存调拨单非同价调拨 接口
 */
public interface IProductTransferDiffService extends IBaseService<ProductTransferDiffMaster> {
}
