/*
 * Fetches the single ItemBean whose className equals the given string, by adding one equality rule
 * to an HqlQuery for the entity class and running it through the inherited findUniqueByQuery.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.ItemBean;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("itemBeanDao")
public class ItemBeanDao extends BaseDao<ItemBean> implements cn.jalvelin.cd.a.dao.ItemBeanDao{
	
	@Override
	public ItemBean findByItem(String className) {
		HqlQuery objectQuery=new HqlQuery(
				this.entityClass);
		List<QueryRule> rules=objectQuery.getQueryGroup().getRules();
		rules.add(new QueryRule("className",
				FieldOperation.eq,className));
		return findUniqueByQuery(objectQuery);
	}
}
