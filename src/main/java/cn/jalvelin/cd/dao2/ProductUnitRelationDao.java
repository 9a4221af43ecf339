/*
 * Data access for ProductUnitRelation rows, which link products to units. The lookups go by
 * product id, by a unit and product pair, and by barCode. Two methods pick the relations whose
 * baseUnitNum is 1: findByUnitId filters the rows in memory, and getByRelationId filters them in
 * HQL.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("productUnitRelationDao")
public class ProductUnitRelationDao  extends BaseDao<ProductUnitRelation> implements cn.jalvelin.cd.dao.base.ProductUnitRelationDao{
	@Override
	public List<ProductUnitRelation> findByProductId(Long pid)
	{
		String hql = "from ProductUnitRelation o where o.product.id=:pid";
		return findByNamedParam(hql, "pid", pid);
	}
	
	@Override
	public ProductUnitRelation findByUnitAndProduct(ProductUnit productUnit,Product product)
	{
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		List<ProductUnitRelation>  list=null;
		
		// "1=1" lets the optional conditions be appended with "and".
		String hql = "from ProductUnitRelation o where 1=1  ";
		// No query runs unless both arguments are non-null, so either one being null returns null.
		if(null!=productUnit && null!=product){
			hql += " and o.productUnit=:productUnit and o.product=:product  ";
			paramValueMap.put("productUnit", productUnit);
			paramValueMap.put("product", product);
			list= findByHqlAndParams(hql, paramValueMap);
		}
		
		// If several relations match, the first one returned is used.
		return list != null && list.size()>0 ? list.get(0):null;
	}

	@Override
	public List<ProductUnitRelation> findByCode(String barCode) {
		String hql = "from ProductUnitRelation p where p.barCode = :barCode";
		Map<String, Object> paramvalueMap = new HashMap<String, Object>();
		paramvalueMap.put("barCode", barCode);
		return findByHqlAndParams(hql, paramvalueMap);
	}

	@Override
	public List<ProductUnitRelation> findByUnitId(Long id) {
		// The id is passed to findByProductId, so it is compared with product ids.
		List<ProductUnitRelation> dbPrus=findByProductId(id);
		if(dbPrus.size()>0){
			for (int i = 0; i < dbPrus.size(); i++) {
				if(dbPrus.get(i).getBaseUnitNum().intValue()!=1){
					// Removing at i shifts the next element into slot i, so i-- makes it checked;
					// for baseUnitNum values [2,1,3], 2 and 3 are removed and 1 stays. This
					// changes the list returned by the query.
					dbPrus.remove(i);
					i--;
				}
			}	
		}
		return dbPrus;
	}

	@Override
	public ProductUnitRelation getByRelationId(Long pid) {
		// Same baseUnitNum = 1 filter done in HQL; the first match is returned, or null when none.
		String hql = "from ProductUnitRelation o where o.product.id=:pid and o.baseUnitNum=1";
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("pid", pid);
		List<ProductUnitRelation> productUnits=findByHqlAndParams(hql, map);
		return productUnits.size()>0?productUnits.get(0):null;
	}
}
