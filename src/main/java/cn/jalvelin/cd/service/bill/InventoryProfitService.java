package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;

//@formatter:off
/**
 * 商品盘盈单
 */
//@formatter:on
public interface InventoryProfitService extends BillService<InventoryProfitMaster> {

}
