/*
 * Declares an existence check for a warehouse allocation and list lookups by item and by name.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.WarehouseAllocation;

import java.util.List;

public interface WarehouseAllocationDao extends GenericDao<WarehouseAllocation> {

    public abstract boolean existsAllocation(WarehouseAllocation warehouseAllocation);

    public abstract List<WarehouseAllocation> findByItem(String item);

    public abstract List<WarehouseAllocation> findByName(String name);
}
