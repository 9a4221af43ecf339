/*
 * Looks up, searches and checks Employee rows for uniqueness through the inherited BaseDao
 * helpers. Each method either fills the rule group of an HqlQuery and hands it to
 * findUniqueByQuery or findByQuery, or builds an HQL string with named parameters for findUnique
 * or findListByMap.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("employeeDao")
public class EmployeeDao extends BaseDao<Employee> implements cn.jalvelin.cd.a.dao.EmployeeDao {
	

	@Override
	public Employee findByUser(User user){
		 
		 // A null user returns null without querying; otherwise one equality rule on the user
		 // association is run through findUniqueByQuery.
		 if(null!=user){
			 HqlQuery objectQuery=new HqlQuery(
					 this.entityClass);  
			 List<QueryRule> rules=objectQuery.getQueryGroup().getRules();
			 rules.add(new QueryRule("user",
						FieldOperation.eq, user));
			 return findUniqueByQuery(objectQuery);
		 }
		 return null;
	 }

	@Override
	public Employee findUniqueByName(String item) {
		 HqlQuery objectQuery=new HqlQuery(
				 this.entityClass);
		 List<QueryRule> rules=objectQuery.getQueryGroup().getRules();
		 // The single equality rule compares the item property with the argument.
		 rules.add(new QueryRule("item",
					FieldOperation.eq, item));
		     return findUniqueByQuery(objectQuery);
	}

	@Override
	public List<Employee> findByName(String names) {
		HqlQuery objectQuery = new HqlQuery();
		QueryGroup queryGroup = objectQuery.getQueryGroup();
		// The or operator lets a row match when either name or py contains the text, and the
		// argument is wrapped in % on both sides, so li becomes %li%.
		queryGroup.setOp("or");
		List<QueryRule> rules = queryGroup.getRules();
		rules.add(new QueryRule("name",
					FieldOperation.cn, "%"+names+"%"));
		rules.add(new QueryRule("py",
					FieldOperation.cn, "%"+names+"%"));
		return findByQuery(objectQuery);
	}

	@Override
	public List<ActionResource> findResourcesByEmployee(Employee employee) {
           String hql = "";
            return null;
	}
	
	@Override
	public Long countDuplicate(Employee t){
		String hql = "select count(o) from "
				+ this.getEntityClass().getName()
				+ " o where o.name=:name ";
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("name", t.getName());
		// A blank item keeps the name-only count; a non-blank item replaces the query so that a
		// match on either field counts, e.g. name A and item 001 count rows named A or coded 001.
		if(StringUtils.isNotBlank(t.getItem())){
			paramValueMap.put("item", t.getItem());
			hql = "select count(o) from "
					+ this.getEntityClass().getName()
					+ " o where ( o.name = :name or o.item =:item ) ";
		}
		// An existing record's own id is excluded, so saving it unchanged counts 0 rather than 1.
		if(null!=t.getId()){
			hql=hql+" and o.id <>:id ";
			paramValueMap.put("id", t.getId());
		}
		return (Long) findUnique(hql, paramValueMap);
	}

	@Override
	public List<Employee> findByIdList(Long[] depIds) {
		String hql="from "+ this.getEntityClass().getName()
				+" o where o.department.id in (  ";
		String depStr="";
		for (Long depid:depIds) {
			depStr=depStr+depid+",";
		}
		// Ids [3,5] build "3,5," and become "3,5"; an empty array leaves nothing, so the
		// never-true 1=0 is used and only the appended null-department clause can match.
		depStr=StringUtil.removeLastComma(depStr) ;
        if(StringUtils.isNotBlank(depStr))
        {
        	hql=hql+depStr+" )";
        }
        else
        {
        	hql="from "+ this.getEntityClass().getName()+" o where 1=0 ";
        }
        hql=hql+"or o.department.id is null";
        return this.findListByMap(hql, null);
	}
}
