package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.bill.InventoryLossMaster;

// 库存报损单
public interface InventoryLossDao extends GenericDao<InventoryLossMaster> {
}
