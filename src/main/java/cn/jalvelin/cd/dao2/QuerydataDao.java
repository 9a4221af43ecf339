/*
 * Loads Querydata records whose actionName equals the given value; the entity name in the HQL
 * comes from getEntityClass.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Querydata;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 描述: 页面数据
 */
@Repository("querydataDao")
public class QuerydataDao extends BaseDao<Querydata> implements
		cn.jalvelin.cd.dao.base.QuerydataDao {

	public QuerydataDao() {
		super();
	}
	
	/**
	 * @see cn.jalvelin.cd.dao.base.QuerydataDao#findByKey(java.lang.String)
	 */
	@Override
	public List<Querydata> findByKey(String actionName)
	{
		String hql = "from " + this.getEntityClass().getName()
				+ " o where o.actionName=:actionName";
	 
		return findByNamedParam(hql, "actionName", actionName);
	}
	
	 
	

}
