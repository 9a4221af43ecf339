/*
 * Finds a single ProductUnit whose name matches exactly, using one ObjectQuery equality rule
 * resolved by uniqueByQuery.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import org.springframework.stereotype.Repository;

@Repository("productUnitDao")
public class ProductUnitDao extends  BaseDao<ProductUnit> implements cn.jalvelin.cd.dao.base.ProductUnitDao {

	@Override
	public ProductUnit findByName(String name) {
		ProductUnit productUnit = null;
		ObjectQuery objectQuery = new ObjectQuery();
		objectQuery.getQueryGroup().getRules().add( 
              new QueryRule("name",FieldOperation.eq,name) );
		productUnit = uniqueByQuery(objectQuery);
		return productUnit;
	}

}
