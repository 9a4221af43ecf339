package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.a.dao.VipTypeDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.VipType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Repository for VipType records with a name-based duplicate count and a name lookup, both built
 * on BaseDao helpers.
 */
@Repository("vipTypeDao")
public class VipTypeDaoImpl extends BaseDao<VipType> implements VipTypeDao {

	/**
	 * Counts every type with this name, including the given one when it is already stored, since
	 * no id is excluded.
	 */
	@Override
	public Long countDuplicate(VipType vipType) {
		String hql = "select count(o) from " + entityClass.getName() + " o where  o.name = :name";

		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("name", vipType.getName());

		return (Long) findUnique(hql, paramValue);
	}

	@Override
	public List<VipType> findByName(String name) {
		// Builds a probe type carrying only the name and passes it to findByExample.
		VipType type = new VipType();
		type.setName(name);

		return findByExample(type);
	}

}
