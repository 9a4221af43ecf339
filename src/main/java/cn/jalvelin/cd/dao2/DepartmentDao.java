/*
 * Data access for Department entities, built on BaseDao's HQL and ObjectQuery helpers. Child
 * lookups go through the parent association, and findByName calls findByParentId once for each id
 * in a comma-separated string. The count methods return one aggregate value through uniqueByHql.
 * The duplicate check builds its HQL as a string and adds an id exclusion when the department
 * already has an id, so an edited record is not counted against itself.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Department;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.IdArrayUtil;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("departmentDao")
public class DepartmentDao extends BaseDao<Department> implements
		cn.jalvelin.cd.dao.base.DepartmentDao {

	public DepartmentDao() {
		super();
	}

	/**
	 * 获取部门的子部门列表
	 */
	@Override
	public List<Department> findByParentId(Long id) {
		String hql = "from Department o where o.parent.id = :pid";
		return findByNamedParam(hql, "pid", id);
	}

	/**
	 * 通过部门id,获取子部门列表
	 */
	@Override
	public List<Department> findByName(String ids) {
		// The string is split on commas, so "3,7" runs findByParentId for 3 and then for 7 and
		// joins the children in that order; a repeated id such as "3,3" adds the same children
		// twice, and a null argument fails at split.
		Long[] idarray = IdArrayUtil.toLongArray(ids.split(","));
		List<Department> children = new ArrayList<Department>();
		for (Long lid : idarray) {
			children.addAll(findByParentId(lid));
		}
		return children;
	}

	/**
	 * 通过id列表获取子部门数量
	 */
	@Override
	public Long countByIds(Long[] id) {
		String hql = "select count(o) from Department o where o.parent.id in (:pids)";
		// The (Object) cast hands the whole array over as the one value bound to :pids.
		return countByNamedParam(hql, "pids", (Object) id);
	}

	/**
	 * 通过id集合删除对象
	 */
	@Override
	public void deleteByIds(Long[] ids) {
		String hql = "delete from Department o where o.id in (:ids)";
		// Bulk HQL delete that runs straight in the database; parameter names and values are
		// parallel arrays, so "ids" pairs with the single array value.
		this.updateByNamedParams(hql, new String[] { "ids" },
				new Object[] { ids });
	}

	@Override
	public Department findByCode(String item) {
		ObjectQuery objectQuery=new ObjectQuery(this.entityClass);
		List<QueryRule> qrs=objectQuery.getQueryGroup().getRules();
		// Exact match on item; the query is built for this DAO's entity class.
		qrs.add(  new QueryRule("item",FieldOperation.eq,item));
		return this.uniqueByQuery(objectQuery);
	}

	@Override
	public Long countDuplicates(Department t) {
		String hql = "select count(o) from " + this.getEntityClass().getName()
				+ " o where o.name = :name";

		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("name", t.getName());

		// A non-blank item widens the check to name OR item, so name "Sales" with item "S01"
		// counts rows that match either one; a blank item keeps the name-only form.
		if (StringUtils.isNotBlank(t.getItem())) {
			paramValueMap.put("item", t.getItem());
			hql = "select count(o) from " + this.getEntityClass().getName()
					+ " o where ( o.name = :name or o.item =:item ) ";
		}

		if (null != t.getId() ) {
			// Appended after the where clause; in the OR form the parentheses keep this exclusion
			// applied to both alternatives.
			hql += " and o.id <>:id ";
			paramValueMap.put("id", t.getId());
		}
		return (Long) this.uniqueByHql(hql, paramValueMap);
	}

	@Override
	public Long countChildren(Long id) {
		// Counts departments whose managerId field equals the given id.
		String hql = "select count(o) from " + this.getEntityClass().getName()
				+ " o where o.managerId = :managerId";
		Map<String, Object> searchMap = new HashMap<String, Object>();
		searchMap.put("managerId", id);

		return (Long) this.uniqueByHql(hql, searchMap);
	}

	@Override
	public Long countChildrenExcluding(Long id, Long parentId) {
		// Counts rows whose parent id equals id and whose own id equals parentId, so a row must
		// meet both to be counted.
		String hql = "select count(o) from " + this.getEntityClass().getName()
				+ " o where o.parent.id=:id and o.id=:parentId ";
		Map<String, Object> searchMap = new HashMap<String, Object>();
		searchMap.put("id", id);
		searchMap.put("parentId", parentId);

		return (Long) this.uniqueByHql(hql, searchMap);
	}

	
}
