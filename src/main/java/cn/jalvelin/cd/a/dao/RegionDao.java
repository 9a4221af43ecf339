package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.TransactionalDao;
import cn.jalvelin.cd.domain.base.Region;

import java.util.List;

/**
 * Extends TransactionalDao, unlike most DAOs here; findByItem returns a list.
 */
public interface RegionDao extends TransactionalDao<Region> {
    /**
     * 统计重复的记录数
     *
     * @param warehouse
     * @return
     */
    Long countDuplicate(Region warehouse);

    List<Region> findByItem(String item);

    List<Region> findByName(String name);


}
