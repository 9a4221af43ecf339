/*
 * Spring repository "productTypeDao" for ProductType, on BaseHibernateEntityDao. Its duplicate
 * checks count other rows that share the name, or in countDuplicate the name or the item. When the
 * type has an id, that id is left out, so a saved type being edited does not count itself. Child
 * ids come from the inherited findChildren, and findByCode matches on item.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.support.BaseHibernateEntityDao;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("productTypeDao")
public class ProductTypeDao extends BaseHibernateEntityDao<ProductType> implements cn.jalvelin.cd.a.dao.ProductTypeDao{
	
	@Override
	public Long countDuplicate(ProductType productType) 
	{
		// Either field is enough: a type with a new item still counts as a duplicate if another
		// row has its name.
		String hql ="select count(o) from " + entityClass.getName() + " o where ( o.name = :name or o.item = :item )";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("name", productType.getName());
		paramValue.put("item", productType.getItem());
		if(null!=productType.getId()){
			hql=hql+" and o.id <>:id ";
			paramValue.put("id", productType.getId());
		}
		return (Long) findUnique(hql,paramValue);
	}
	@Override
	public Long countChildren(ProductType productType){
		// Only the name is compared here; item and parent play no part.
		String hql ="select count(o) from " + entityClass.getName() + " o where ( o.name = :name)";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("name", productType.getName());
		if(null!=productType.getId()){
			hql=hql+" and o.id <>:id ";
			paramValue.put("id", productType.getId());
		}
		return (Long) findUnique(hql,paramValue);
	}
	@Override
	public List<Serializable> findChildIds(Serializable productTypeId,
			boolean includeself) {
		List<Serializable> typeIds = new ArrayList<Serializable>();
		// A null id returns an empty list without a query; includeself goes straight to
		// findChildren.
		if(productTypeId != null){
			List<ProductType> types = new ArrayList<ProductType>();
			types = findChildren(productTypeId, includeself);
			for(ProductType type : types){
				typeIds.add(type.getId()); 
			} 
		}
		return typeIds;
	}
	@Override
	public ProductType findByCode(String memos) {
		HqlQuery objectQuery = new HqlQuery();
		List<QueryRule> rules=objectQuery.getQueryGroup().getRules();
		rules.add(new QueryRule("item", FieldOperation.eq, memos));
		List<ProductType> list = findByQuery(objectQuery);
		// First type with that item, or null when none.
		return list.size()>0? list.get(0):null;
	}
 
}
