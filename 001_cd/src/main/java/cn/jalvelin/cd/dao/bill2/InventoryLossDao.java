package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.bill.InventoryLossMaster;

/**
 * Inventory loss masters use only the inherited BaseService operations.
 */
public interface InventoryLossDao extends BaseService<InventoryLossMaster> {


}
