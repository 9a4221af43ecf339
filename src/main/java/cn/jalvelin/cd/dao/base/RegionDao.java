/*
 * Region DAO on the tree-style TransactionalDao, adding a duplicate count and list lookups by name
 * and by code.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.TransactionalDao;
import cn.jalvelin.cd.domain.base.Region;

import java.util.List;

public interface RegionDao extends TransactionalDao<Region> {

    public abstract Long countDuplicates(Region region);

    public abstract List<Region> findByName(String name);

    public abstract List<Region> findByCode(String code);
}
