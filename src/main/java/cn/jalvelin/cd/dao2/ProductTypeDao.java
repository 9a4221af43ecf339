/*
 * Data access for ProductType on HibernateListDao, which supplies findChildren for the type tree.
 * countDuplicates counts types that share the name or item, leaving out the type's own id.
 * findIdsByFlag turns the types returned by findChildren into a list of ids.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.support.HibernateListDao;
import cn.jalvelin.cd.domain.base.ProductType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("productTypeDao")
public class ProductTypeDao extends HibernateListDao<ProductType> implements
		cn.jalvelin.cd.dao.base.ProductTypeDao {

	@Override
	public Long countDuplicates(ProductType productType) {
		// Both name and item are always bound, even when one of them is null.
		String hql = "select count(o) from " + entityClass.getName()
				+ " o where ( o.name = :name or o.item = :item )";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("name", productType.getName());
		paramValue.put("item", productType.getItem());
		if (null != productType.getId() ) {
			hql += " and o.id <>:id ";
			paramValue.put("id", productType.getId());
		}
		return (Long) this.uniqueByHql(hql, paramValue);
	}

	/**
	 * 产品类型和父级关联 根据父级ID查询下级ID
	 * 
	 * @param productTypeId
	 *            产品类型ID
	 * @param includeself
	 *            未使用
	 * @return 所有符合条件的ID
	 */
	@Override
	public List<Serializable> findIdsByFlag(Serializable productTypeId,
			boolean includeself) {

		List<Serializable> typeIds = new ArrayList<Serializable>();
		// A null productTypeId returns an empty list rather than null.
		if (productTypeId != null) {
			List<ProductType> types = new ArrayList<ProductType>();
			// findChildren is always called with true here; each returned type adds its id in the
			// order returned.
			types = this.findChildren(productTypeId, true);

			for (ProductType type : types) {
				typeIds.add(type.getId());
			}

		}
		return typeIds;
	}

}
