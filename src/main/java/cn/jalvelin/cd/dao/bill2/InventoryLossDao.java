package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.bill.InventoryLossMaster;

import org.springframework.stereotype.Repository;

/**
 * All behaviour comes from BaseDao; this class only adds the bean name.
 */
@Repository("inventoryLossDao")
public class InventoryLossDao extends BaseDao<InventoryLossMaster> implements cn.jalvelin.cd.dao.bill.IInventoryLossDao {
}
