package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IInventoryProfitDao;
import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("inventoryProfitDao")
public class InventoryProfitDao extends HibernateDao<InventoryProfitMaster> implements IInventoryProfitDao {

    /**
     * Finds the master that owns the given detail; returns the first match, or null when the id
     * has no row.
     */
    @Override
    public InventoryProfitMaster findByDetailId(Serializable id) {
        String hql = "SELECT m FROM InventoryProfitMaster m JOIN m.details d WHERE d.id=:id AND m.id=d.master.id";
        List<InventoryProfitMaster> list = super.findByNamedParam(hql, "id", id);
        return list.size() > 0 ? list.get(0) : null;
    }
}
