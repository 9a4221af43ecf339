/*
 * Data access for Employee entities on BaseDao. Exact lookups by user or by item are built as
 * ObjectQuery rules and resolved with uniqueByQuery. The name search puts two rules into one OR
 * group. The duplicate count builds HQL by hand and excludes the employee's own id when it has
 * one.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 描述:员工管理Dao层
 * 
 */
@Repository("employeeDao")
public class EmployeeDao extends BaseDao<Employee> implements
		cn.jalvelin.cd.dao.base.EmployeeDao {



	/**
	 * 描述: 通过用户，获取员工
	 */
	@Override
	public Employee findByUser(User user) {
		ObjectQuery objectQuery = new ObjectQuery(this.entityClass);
		List<QueryRule> qrs = objectQuery.getQueryGroup().getRules();
		// The rule compares the user association with the given User entity.
		qrs.add( 
	              new QueryRule("user",FieldOperation.eq,user) );
	 
		return this.uniqueByQuery(objectQuery);
	}

	/**
	 * 描述:通过保存的编码，获取员工
	 */
	@Override
	public Employee findByCode(String item) {
		ObjectQuery objectQuery=new ObjectQuery(this.entityClass);
		List<QueryRule> qrs=objectQuery.getQueryGroup().getRules();
		qrs.add(  new QueryRule("item",FieldOperation.eq,item));
		return this.uniqueByQuery(objectQuery);
	}

	/**
	 * 描述:根据姓名或拼音，获取员工
	 */
	@Override
	public List<Employee> findByName(String values) {
		ObjectQuery objectQuery = new ObjectQuery();
		QueryGroup queryGroup = objectQuery.getQueryGroup();
		//将内部QueryGroup的查询连接符设置为or
		queryGroup.setGroupOp("or");
		List<QueryRule> qrs = queryGroup.getRules();
	  	// Both rules get the same "%values%" pattern, and the group is OR, so "li" returns
	  	// employees whose name or py contains it; unlike the exact lookups, this ObjectQuery is
	  	// created without the entity class.
	  	qrs.add( new QueryRule("name",FieldOperation.cn,"%"+values+"%"));
	  	qrs.add( new QueryRule("py",FieldOperation.cn,"%"+values+"%"));
		return this.findByQuery(objectQuery);
	}

	/**
	 * 描述: 根据员工获取资源列表，当前未实现，始终返回 null
	 */
	@Override
	@SuppressWarnings("unused")    
	public List<ActionResource> findResources(Employee employee) {
		String hql = "";
		return null;
	}

	@Override
	public Long countDuplicates(Employee t) {
		String hql = "select count(o) from " + this.getEntityClass().getName()
				+ " o where o.name=:name ";

		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("name", t.getName());

		// A non-blank item turns the check into name OR item; with a blank item, only the name is
		// compared.
		if (StringUtils.isNotBlank(t.getItem())) {
			paramValueMap.put("item", t.getItem());
			hql = "select count(o) from " + this.getEntityClass().getName()
					+ " o where ( o.name = :name or o.item =:item ) ";;
		}

		if (null != t.getId() ) {
			// Appended after the parenthesized condition, so a saved employee is never counted as
			// its own duplicate.
			hql += " and o.id <>:id ";
			paramValueMap.put("id", t.getId());
		}

		return (Long) this.uniqueByHql(hql, paramValueMap);
	}

}
