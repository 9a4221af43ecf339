/*
 * Adds a boolean duplicate check, unlike the Long counts most DAOs here return, plus item and name
 * lookups returning lists, for WarehouseAllocation.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.WarehouseAllocation;

import java.util.List;

public interface WarehouseAllocationDao extends GenericDao<WarehouseAllocation> {
    boolean existsDuplicate(WarehouseAllocation warehouseAllocation);

    List<WarehouseAllocation> findByItem(String item);

    List<WarehouseAllocation> findByName(String s);


}
