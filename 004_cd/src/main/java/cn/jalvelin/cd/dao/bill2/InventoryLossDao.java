package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.InventoryLossMaster;

import org.springframework.stereotype.Repository;

/**
 * All behaviour comes from BaseStockMasterDao; this class only adds the bean name.
 */
@Repository("inventoryLossDao")
public class InventoryLossDao extends BaseStockMasterDao<InventoryLossMaster> implements cn.jalvelin.cd.dao.bill.IInventoryLossDao {
}
