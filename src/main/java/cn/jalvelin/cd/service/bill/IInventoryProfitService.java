package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 盘盈单 接口
 */
public interface IInventoryProfitService extends IBaseService<InventoryProfitMaster> {
}
