package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;

/**
 * Inventory profit masters use only the inherited BaseService operations.
 */
public interface InventoryProfitDao extends BaseService<InventoryProfitMaster> {

}
