/*
 * Repository for inventory loss master bills that adds one lookup, finding the master that owns a
 * given detail row.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.InventoryLossMaster;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("inventoryLossDao")
public class InventoryLossDao extends ReportServiceImpl<InventoryLossMaster> implements cn.jalvelin.cd.dao.bill.InventoryLossDao {

	@Override
	public InventoryLossMaster findMasterByDetailId(Serializable id) {
		String hql = "SELECT m FROM InventoryLossMaster m JOIN m.details d WHERE d.id=:id AND m.id=d.master.id";
		List<InventoryLossMaster> list = super.findByNamedParam(hql, "id", id);
		// No matching detail yields null rather than an exception.
		return list.size() > 0 ? list.get(0) : null;
	}

}
