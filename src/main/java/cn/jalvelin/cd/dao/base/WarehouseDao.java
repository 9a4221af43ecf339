/*
 * Declares a duplicate count, list lookups by name and code, and a query for warehouses belonging
 * to a given list of regions.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;

import java.util.List;

public interface WarehouseDao extends GenericDao<Warehouse> {

    public abstract Long countDuplicates(Warehouse warehouse);

    public abstract List<Warehouse> findByName(String name);

    public abstract List<Warehouse> findByCode(String code);

    public abstract List<Warehouse> findByRegions(List<Region> regionIDs);
}
