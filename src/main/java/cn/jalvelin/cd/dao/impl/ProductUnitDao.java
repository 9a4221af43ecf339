/*
 * Finds one ProductUnit by exact name: a single equality rule on name is added to a fresh HqlQuery
 * and run through the inherited findUniqueByQuery, whose result, possibly null, is returned as is.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import org.springframework.stereotype.Repository;

@Repository("productUnitDao")
public class ProductUnitDao extends BaseDao<ProductUnit> implements cn.jalvelin.cd.a.dao.ProductUnitDao {

	@Override
	public ProductUnit findByCode(String name) {
		HqlQuery objectQueryRole=new HqlQuery();
		objectQueryRole.getQueryGroup().getRules().add(new QueryRule("name",FieldOperation.eq,name));
		ProductUnit productunit=findUniqueByQuery(objectQueryRole);
		return productunit==null?null:productunit;
	}
	 	
}
