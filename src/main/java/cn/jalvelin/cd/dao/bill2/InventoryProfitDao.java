package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;

import org.springframework.stereotype.Repository;

/**
 * All behaviour comes from BaseDao; this class only adds the bean name.
 */
@Repository("inventoryProfitDao")
public class InventoryProfitDao extends BaseDao<InventoryProfitMaster>  implements cn.jalvelin.cd.dao.bill.IInventoryProfitDao{
}
