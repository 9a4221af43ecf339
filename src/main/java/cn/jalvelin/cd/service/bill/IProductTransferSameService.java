package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 库存调拨单同价调拨 接口
 */
public interface IProductTransferSameService extends IBaseService<ProductTransferSameMaster> {
}
