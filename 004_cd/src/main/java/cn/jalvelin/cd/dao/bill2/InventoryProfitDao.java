package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;

import org.springframework.stereotype.Repository;

/**
 * All behaviour comes from BaseStockMasterDao; this class only adds the bean name.
 */
@Repository("inventoryProfitDao")
public class InventoryProfitDao extends BaseStockMasterDao<InventoryProfitMaster>  implements cn.jalvelin.cd.dao.bill.IInventoryProfitDao{
}
