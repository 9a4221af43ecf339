/*
 * Supports warehouse uniqueness checks and lookups by item, name or region.
 */
package cn.jalvelin.cd.dao.api.impl;

import cn.jalvelin.cd.dao.api.WarehouseDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("warehouseDao")
public class WarehouseDaoImpl extends BaseDao<Warehouse> implements
        WarehouseDao {

    @Override
    public Long countDuplicate(Warehouse warehouse) {
        // Counts warehouses sharing the name or the item; once the warehouse has an id its own row
        // is left out, so an unchanged edit counts 0.
        String hql = "select count(o) from " + entityClass.getName() + " o where ( o.name = :name or o.item = :item )";

        Map<String, Object> paramValue = new HashMap<String, Object>();
        paramValue.put("name", warehouse.getName());
        paramValue.put("item", warehouse.getItem());
        if (null != warehouse.getId()) {
            hql += " and o.id <>:id ";
            paramValue.put("id", warehouse.getId());

        }
        return (Long) findUnique(hql, paramValue);
    }

    @Override
    public List<Warehouse> findByItem(String item) {
        Warehouse w = new Warehouse();
        // Only item is set on the probe passed to findByExample; findByName below does the same
        // with name.
        w.setItem(item);
        return findByExample(w);

    }


    @Override
    public List<Warehouse> findByName(String name) {
        Warehouse w = new Warehouse();
        w.setName(name);
        return findByExample(w);
    }

    @Override
    public List<Warehouse> findByRegions(List<Region> regions) {
        // Matches the region association against the given Region objects, bound as a collection
        // parameter.
        String hql = "from Warehouse o where o.region in (:regions)";
        return findByNamedParam(hql, "regions", regions);
    }


}
