/*
 * Spring repository "regionDao" for Region. countDuplicate counts other regions that share the
 * name or the item, leaving out the region's own id when it has one. The two lookups build a
 * Region with a single field set and pass it to findByExample.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.support.BaseHibernateEntityDao;
import cn.jalvelin.cd.domain.base.Region;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("regionDao")
public class RegionDao extends BaseHibernateEntityDao<Region> implements cn.jalvelin.cd.a.dao.RegionDao{
	

	@Override
	public Long countDuplicate(Region region) {
		String hql ="select count(o) from " + entityClass.getName() + " o where ( o.name = :name or o.item = :item ) ";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("name", region.getName());
		paramValue.put("item", region.getItem());
		// A new region has no id, so every row with that name or item counts.
		if(null!=region.getId()){
			hql=hql+" and o.id <>:id ";
			paramValue.put("id", region.getId());
		}
		return (Long) findUnique(hql,paramValue);
	}

	@Override
	public List<Region> findByItem(String item) {
		Region r = new Region();
		r.setItem(item);
		return findByExample(r);
	}

	@Override
	public List<Region> findByName(String name) {
		Region r = new Region();
		r.setName(name);
		return findByExample(r);
	}
 
}
