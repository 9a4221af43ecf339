/*
 * Data access for Region on HibernateListDao. countDuplicates counts regions sharing a name or
 * item, leaving out the region's own id when it has one. The two finders fill in a probe Region
 * and match it with findByExample.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.support.HibernateListDao;
import cn.jalvelin.cd.domain.base.Region;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("regionDao")
public class RegionDao extends HibernateListDao<Region> implements
		cn.jalvelin.cd.dao.base.RegionDao {
	@Override
	public Long countDuplicates(Region region) {
		String hql = "select count(o) from " + entityClass.getName()
				+ " o where ( o.name = :name or o.item = :item ) ";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("name", region.getName());
		paramValue.put("item", region.getItem());
		if (null != region.getId()) {
			hql += " and o.id <>:id ";
			paramValue.put("id", region.getId());
		}
		return (Long) this.uniqueByHql(hql, paramValue);
	}

	@Override
	public List<Region> findByName(String item) {
		Region r = new Region();
		// The probe fills item, so this method matches regions on item.
		r.setItem(item);
		return this.findByExample(r);
	}

	@Override
	public List<Region> findByCode(String name) {
		Region r = new Region();
		// The probe fills name, so this method matches regions on name.
		r.setName(name);
		return this.findByExample(r);
	}

}
