/*
 * Repository for inventory profit master bills, adding a lookup of the master that owns a given
 * detail row through the details join.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("inventoryProfitDao")
public class InventoryProfitDao extends ReportServiceImpl<InventoryProfitMaster>
		implements cn.jalvelin.cd.dao.bill.InventoryProfitDao {

	@Override
	public InventoryProfitMaster findMasterByDetailId(Serializable id) {
		String hql = "SELECT m FROM InventoryProfitMaster m JOIN m.details d WHERE d.id=:id AND m.id=d.master.id";
		List<InventoryProfitMaster> list = super.findByNamedParam(hql, "id", id);
		// An empty result returns null; otherwise the first joined master is returned.
		return list.size() > 0 ? list.get(0) : null;
	}

}
