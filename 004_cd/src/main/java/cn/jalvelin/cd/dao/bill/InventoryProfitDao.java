package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;

// 库存报溢单
public interface InventoryProfitDao extends GenericDao<InventoryProfitMaster> {
}
