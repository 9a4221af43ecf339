package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IInventoryLossDao;
import cn.jalvelin.cd.domain.bill.InventoryLossMaster;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("inventoryLossDao")
public class InventoryLossDao extends HibernateDao<InventoryLossMaster> implements IInventoryLossDao {

    /**
     * Finds the master that owns the given detail; returns the first match, or null when the id
     * has no row.
     */
    @Override
    public InventoryLossMaster findByDetailId(Serializable id) {
        String hql = "SELECT m FROM InventoryLossMaster m JOIN m.details d WHERE d.id=:id AND m.id=d.master.id";
        List<InventoryLossMaster> list = super.findByNamedParam(hql, "id", id);
        return list.size() > 0 ? list.get(0) : null;
    }
}
