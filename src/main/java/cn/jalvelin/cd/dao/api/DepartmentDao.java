/*
 * Declares data access for Department: parent and child lookups, counts by parent IDs, by manager
 * or by a pair of IDs, bulk deletion, item lookup and duplicate counting.
 */
package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.Department;

import java.util.List;

public interface DepartmentDao extends BaseDao<Department> {

  public List<Department> findByParentId(Long id);

  /**
   * Takes its IDs as one String, unlike the Long arrays used by the count and delete methods.
   */
  public List<Department> findChild(String ids);

  public Long countByParentIds(Long[] id);

  public void deleteByIds(Long[] ids);

  public Department findByItem(String item);

  public Long countDuplicate(Department department);

  public Long countByManagerId(Long id);

  public Long countGetParentTwo(Long id, Long id2);
}
