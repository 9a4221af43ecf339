/*
 * Implements EmployeeDao on BaseDaoImpl and is registered as the bean employeeDao. The
 * single-result lookups and the name/py search build a QueryObject, add QueryRule entries to its
 * root QueryGroup, and pass it to findOneByQuery or findAll. countDuplicate instead assembles an
 * HQL count string and binds named parameters for findUniqueByHql.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.api.EmployeeDao;
import cn.jalvelin.cd.dao.support.BaseDaoImpl;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryObject;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("employeeDao")
public class EmployeeDaoImpl extends BaseDaoImpl<Employee> implements EmployeeDao {

  @Override
  public Employee findByUser(User user) {
    QueryObject objectQuery = new QueryObject(entityClass);
    List<QueryRule> rules = objectQuery.getQueryGroup().getRules();
    // Adds one EQUAL rule on the user field, and the single Employee that findOneByQuery yields is
    // returned.
    rules.add(new QueryRule("user", FieldOperation.EQUAL, user));
    return this.findOneByQuery(objectQuery);
  }

  @Override
  public Employee findByItem(String item) {
    QueryObject objectQuery = new QueryObject(entityClass);
    List<QueryRule> rules = objectQuery.getQueryGroup().getRules();
    rules.add(new QueryRule("item", FieldOperation.EQUAL, item));
    return this.findOneByQuery(objectQuery);
  }

  // 模糊查询
  @Override
  public List<Employee> searchByNameOrPy(String values) {
    QueryObject objectQuery = new QueryObject();
    QueryGroup queryGroup = objectQuery.getQueryGroup();
    // The group operator "or" joins the two LIKE rules, so a hit on either name or py qualifies.
    // For example, values "li" becomes the pattern %li% for both fields.
    queryGroup.setOperator("or");
    List<QueryRule> rules = queryGroup.getRules();
    rules.add(new QueryRule("name", FieldOperation.LIKE, "%" + values + "%"));
    rules.add(new QueryRule("py", FieldOperation.LIKE, "%" + values + "%"));
    return this.findAll(objectQuery);
  }

  @Override
  public List<ActionResource> findActionResources(Employee employee) {
    String hql = "";
    return null;
  }

  @Override
  public Long countDuplicate(Employee t) {
    // The base query counts only rows that have the same name.
    String hql =
        "select count(o) from " + this.getEntityClass().getName() + " o where o.name=:name ";
    Map<String, Object> paramValueMap = new HashMap<String, Object>();
    paramValueMap.put("name", t.getName());
    // StringUtils.isNotBlank rejects null, empty and whitespace items. Only a real item replaces
    // the query, so that a matching name or a matching item counts. A blank item never takes part
    // in the check.
    if (StringUtils.isNotBlank(t.getItem())) {
      paramValueMap.put("item", t.getItem());
      hql =
          "select count(o) from " + this.getEntityClass().getName()
              + " o where ( o.name = :name or o.item =:item ) ";
    }
    // For a saved entity, its own row is excluded, so an update that keeps its name and item
    // counts 0. The clause sits outside the parentheses and binds to the whole condition. For
    // example, name A, item 01 and id 5 give (name=A or item=01) and id<>5.
    if (null != t.getId()) {
      hql += " and o.id <>:id ";
      paramValueMap.put("id", t.getId());
    }
    // A count query yields a single Long, so the Object result is cast.
    return (Long) this.findUniqueByHql(hql, paramValueMap);
  }

}
