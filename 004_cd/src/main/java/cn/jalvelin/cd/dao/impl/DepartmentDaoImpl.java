package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.api.DepartmentDao;
import cn.jalvelin.cd.dao.support.BaseDaoImpl;
import cn.jalvelin.cd.domain.base.Department;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.IdListUtil;
import cn.jalvelin.cd.util.query.QueryObject;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("departmentDao")
public class DepartmentDaoImpl extends BaseDaoImpl<Department> implements DepartmentDao {

  @Override
  public List<Department> findByParentId(Long id) {
    String hql = "from Department o where o.parent.id = :pid";
    return this.findByNamedParam(hql, "pid", id);
  }

  @Override
  public List<Department> findChild(String ids) {
    // ids is a comma-separated string such as "3,7". A null string throws at split before any
    // query runs.
    Long[] idarray = IdListUtil.toLongArray(ids.split(","));
    List<Department> children = new ArrayList<Department>();
    // Runs one query per parent id, and children are appended in the order the ids appear.
    for (Long lid : idarray) {
      children.addAll(this.findByParentId(lid));
    }
    return children;
  }

  @Override
  public Long countByParentIds(Long[] id) {
    // The whole array is bound to the in list, so the ids 3 and 7 count the children of both.
    String hql = "select count(o) from Department o where o.parent.id in (:pids)";
    return this.findLongByNamedParam(hql, "pids", id);
  }

  @Override
  public void deleteByIds(Long[] ids) {
    String hql = "delete from Department o where o.id in (:ids)";
    // This is a single bulk HQL delete, so entity-level cascades are not applied and child
    // departments are not removed here.
    this.executeUpdateByNamedParams(hql, new String[] {"ids"}, new Object[] {ids});
  }

  @Override
  public Department findByItem(String item) {
    QueryObject objectQuery = new QueryObject(entityClass);
    List<QueryRule> rules = objectQuery.getQueryGroup().getRules();
    rules.add(new QueryRule("item", FieldOperation.EQUAL, item));
    return this.findOneByQuery(objectQuery);
  }

  /**
   * 数据重复性判断(name, item)
   * 
   * @param t
   * @return
   */
  @Override
  public Long countDuplicate(Department t) {
    // Without an item, only the name decides duplicates. A blank item is never compared, so many
    // departments can leave it empty.
    String hql =
        "select count(o) from " + this.getEntityClass().getName() + " o where o.name = :name";
    Map<String, Object> paramValueMap = new HashMap<String, Object>();
    paramValueMap.put("name", t.getName());
    if (StringUtils.isNotBlank(t.getItem())) {
      paramValueMap.put("item", t.getItem());
      // The parentheses make the id exclusion added below apply to both alternatives.
      hql =
          "select count(o) from " + this.getEntityClass().getName()
              + " o where ( o.name = :name or o.item =:item ) ";
    }
    // When editing, the department's own row is left out so it is not counted as its own
    // duplicate.
    if (null != t.getId()) {
      hql += " and o.id <>:id ";
      paramValueMap.put("id", t.getId());
    }
    return (Long) this.findUniqueByHql(hql, paramValueMap);
  }

  @Override
  public Long countByManagerId(Long id) {
    String hql =
        "select count(o) from " + this.getEntityClass().getName() + " o where o.managerId = :managerId";
    Map<String, Object> searchMap = new HashMap<String, Object>();
    searchMap.put("managerId", id);
    return (Long) this.findUniqueByHql(hql, searchMap);
  } 
  
  @Override
  public Long countGetParentTwo(Long id, Long parentId) {
    // The first argument is matched to the parent and the second to the department's own id. A
    // count of 1 means the second is a direct child of the first.
    String hql =
        "select count(o) from " + this.getEntityClass().getName() + " o where o.parent.id=:id and o.id=:parentId ";
    Map<String, Object> searchMap = new HashMap<String, Object>();
    searchMap.put("id", id);
    searchMap.put("parentId", parentId);
    return (Long) this.findUniqueByHql(hql, searchMap);
  }

}
