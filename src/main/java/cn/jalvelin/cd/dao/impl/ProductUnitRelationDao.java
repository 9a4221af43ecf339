/*
 * Queries ProductUnitRelation, which links a product with a unit and carries a bar code and a
 * baseUnitRatio, by product id, unit id, both, bar code or ratio. Lookups that want one row take
 * the first element of a list, so several matches give the first and none gives null.
 * findByRelatedId builds on findByUnitId and filters its list in memory.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("productUnitRelationDao")
public class ProductUnitRelationDao extends BaseDao<ProductUnitRelation> implements cn.jalvelin.cd.a.dao.ProductUnitRelationDao{
	@Override
	@SuppressWarnings("unchecked")
	public List<ProductUnitRelation> findByUnitId(Long pid){
		// The parameter is compared with the product's id, so this returns every unit relation of
		// one product.
		String hql = "from ProductUnitRelation o where o.product.id=:pid";
		return findByNamedParam(hql, "pid", pid);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<ProductUnitRelation> findByProductId(Long uid){
		// Here the parameter is compared with the unit's id, returning every product relation of
		// one unit.
		String hql = "from ProductUnitRelation o where o.productUnit.id=:uid";
		return findByNamedParam(hql, "uid", uid);
	}

	@Override
	@SuppressWarnings("unchecked")
	public ProductUnitRelation findByUnitAndProduct(ProductUnit productUnit,
			Product product) {
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		List<ProductUnitRelation> list = null ;
		String hql = "from ProductUnitRelation o where 1=1  ";
		// If either argument is null no query runs and the list stays null, so the method returns
		// null.
		if(null!=productUnit&&null!=product){
			hql = hql+" and o.productUnit=:productUnit and o.product=:product  ";
			paramValueMap.put("productUnit", productUnit);
			paramValueMap.put("product", product);
			list = findListByMap(hql, paramValueMap);
		}
		return list != null && list.size() > 0 ? list.get(0) : null ;
	}

	@Override
	public List<ProductUnitRelation> findByProductCode(String barCode) {
		String hql = "from ProductUnitRelation p where p.barCode = :barCode";
	    Map<String, Object> paramvalueMap = new HashMap<String, Object>();
	    paramvalueMap.put("barCode", barCode);
	    return findListByMap(hql,paramvalueMap);
	}

	// 只保留换算率为1（基本单位）的关系
	@Override
	public List<ProductUnitRelation> findByRelatedId(Long id) {
		List<ProductUnitRelation> dbPrus = findByUnitId(id);
		if(dbPrus.size() > 0){
			for(int i=0;i<dbPrus.size();i++)
			{
				// The id reaches findByUnitId and so matches the product. intValue keeps only the
				// integer part, so a ratio of 1.5 stays as 1 while 12 goes; i steps back after a
				// removal so the element that slid into slot i is checked too, e.g. ratios
				// [12,12,1] leave [1].
				if(dbPrus.get(i).getBaseUnitRatio().intValue()!=1)
				{
					dbPrus.remove(i);
					i--;
				}
			} 
		}
		return dbPrus;
	}

	@Override
	public ProductUnitRelation findByUnitAndProductIds(Long pId, Long uId) {
		 String hql = "from ProductUnitRelation o where o.product.id=:pid and o.productUnit.id=:uid";
		 Map<String, Object> paramValue = new HashMap<String, Object>();
		 paramValue.put("pid", pId);
		 paramValue.put("uid", uId);
		 List<ProductUnitRelation> productUnitRelations = findListByMap(hql, paramValue);
		return productUnitRelations.size()>0? productUnitRelations.get(0):null;
	}

	@Override
	public ProductUnitRelation findDefaultByProductId(Long pid) {
		// Only a relation with baseUnitRatio equal to 1 qualifies; when several exist the first in
		// list order is returned.
		String hql = "from ProductUnitRelation o where o.product.id=:pid and o.baseUnitRatio=1";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pid", pid);
		List<ProductUnitRelation> productUnits = findListByMap(hql, map);
		return productUnits.size()>0?productUnits.get(0):null;
	}
}
