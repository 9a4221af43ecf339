/*
 * Counts ProductModelDetail rows whose id equals the given detail's id, binding it as a named
 * parameter and casting findUnique's result to Long, so a unique id column gives 0 or 1.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.ProductModelDetail;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("productModelDetailDao")
public class ProductModelDetailDao extends BaseDao<ProductModelDetail> implements cn.jalvelin.cd.a.dao.ProductModelDetailDao{
    
	@Override
	public Long countDuplicate(ProductModelDetail productModelDetail) {
		String hql ="select count(o) from " + entityClass.getName() + " o where o.id=:id";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("id", productModelDetail.getId());
		return (Long) findUnique(hql,paramValue);
	}
 
}
