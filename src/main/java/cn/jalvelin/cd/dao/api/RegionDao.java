/*
 * Declares tree-capable data access for Region, with a duplicate count and list lookups by item
 * and by name. RegionDaoImpl below implements it.
 */
package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.TreeDao;
import cn.jalvelin.cd.domain.base.Region;

import java.util.List;

public interface RegionDao extends TreeDao<Region> {
  /**
   * 数据重复性判断(name,item)
   * @param t
   * @return
   */
  public Long countDuplicate(Region t);

  public List<Region> findByItem(String item);

  public List<Region> findByName(String name);
}
