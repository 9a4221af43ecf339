/*
 * Data access for VipType. The duplicate count compares names only and does not leave out the
 * type's own id, so an already saved type counts itself. findByName matches by example on name.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.VipType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("vipTypeDao")
public class VipTypeDao extends BaseDao<VipType> implements
		cn.jalvelin.cd.dao.base.VipTypeDao {

	@Override
	public Long countDuplicates(VipType vipType) {
		String hql = "select count(o) from " + entityClass.getName()
				+ " o where  o.name = :name";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("name", vipType.getName());
		return (Long) this.uniqueByHql(hql, paramValue);
	}

	@Override
	public List<VipType> findByName(String name) {
		VipType type = new VipType();
		type.setName(name);
		return this.findByExample(type);
	}

}
