/*
 * Looks up ProductModel rows with HqlQuery objects run by the inherited findUniqueByQuery:
 * findDefault sets only an ordering, findByCode adds one equality rule on name.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.ProductModel;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import org.springframework.stereotype.Repository;

@Repository("productModelDao")
public class ProductModelDao extends BaseDao<ProductModel> implements cn.jalvelin.cd.a.dao.ProductModelDao{

	@Override
	public ProductModel findDefault() {
		// No filter rule is added, so the query covers all models, ordered by item descending.
		HqlQuery objectQuery = new HqlQuery();
		objectQuery.setOrderField("item");
		objectQuery.setOrderType("desc");
		return findUniqueByQuery(objectQuery);
	}


	@Override
	public ProductModel findByCode(String name) {
		HqlQuery objectQueryRole=new HqlQuery();
		objectQueryRole.getQueryGroup().getRules().add(new QueryRule("name",FieldOperation.eq,name));
		ProductModel productModel=findUniqueByQuery(objectQueryRole);
		return productModel==null?null:productModel;
		
	}
 
}
