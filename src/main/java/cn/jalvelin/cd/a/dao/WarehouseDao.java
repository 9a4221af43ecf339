/*
 * Declares Warehouse duplicate counting, item and name lookups, and loading by region list or id
 * array, over GenericDao.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;

import java.util.List;

public interface WarehouseDao extends GenericDao<Warehouse> {
    /**
     * 统计重复的记录数
     * @param wh
     * @return
     */
    Long countDuplicate(Warehouse wh);

    List<Warehouse> findByItem(String s);

    List<Warehouse> findByName(String s);

    /**
     * Filters warehouses by a list of Region entities rather than by ids.
     */
    List<Warehouse> findByRegions(List<Region> regions);



    List<Warehouse> findByIdList(Long[] aLong);
}
