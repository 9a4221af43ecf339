/*
 * Implements RegionDao on NamedBaseDao and is registered as regionDao. Duplicates are counted with
 * hand-built HQL. The item and name lookups fill one field of a fresh Region and pass it to
 * findByExample.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.api.RegionDao;
import cn.jalvelin.cd.dao.support.NamedBaseDao;
import cn.jalvelin.cd.domain.base.Region;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("regionDao")
public class RegionDaoImpl extends NamedBaseDao<Region> implements RegionDao {

	@Override
	public Long countDuplicate(Region t) {
		// Unlike the employee count, item is always part of the condition here, whatever its
		// value.
		String hql = "select count(o) from " + entityClass.getName() + " o where ( o.name = :name or o.item = :item ) ";
		Map<String, Object> paramValue = new HashMap();
		paramValue.put("name", t.getName());
		paramValue.put("item", t.getItem());
		// Skips the region's own row when it has an id, so an update does not count itself.
		if (null != t.getId()) {
			hql += " and o.id <>:id ";
			paramValue.put("id", t.getId());
		}
		return (Long) findUniqueByHql(hql, paramValue);
	}

	@Override
	public List<Region> findByItem(String item) {
		// Only item is set on the probe Region, and findByExample matches against it.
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
