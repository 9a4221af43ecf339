package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.InventoryLossMaster;

//@formatter:off
/**
 * 商品盘亏接口
 */
//@formatter:on
public interface InventoryLossService extends BillService<InventoryLossMaster> {

}
