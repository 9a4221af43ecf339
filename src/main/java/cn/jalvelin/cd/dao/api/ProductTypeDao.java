/*
 * Declares tree-capable data access for ProductType, with a duplicate count.
 */
package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.TreeDao;
import cn.jalvelin.cd.domain.base.ProductType;

import java.io.Serializable;
import java.util.List;

public interface ProductTypeDao extends TreeDao<ProductType> {
  /**
   * 数据重复性判断(name,item)
   * @param t
   * @return
   */
  public Long countDuplicate(ProductType t);

  /**
   * Returns Serializable IDs rather than entities, for a given id and an includeSelf flag.
   */
  public List<Serializable> findChildren(final Serializable id, final boolean includeSelf);
}
