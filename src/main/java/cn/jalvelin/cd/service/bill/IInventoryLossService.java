package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.InventoryLossMaster;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 盘亏单 接口
 */
public interface IInventoryLossService extends IBaseService<InventoryLossMaster> {
}
