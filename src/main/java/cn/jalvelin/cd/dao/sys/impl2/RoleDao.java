/*
 * Role repository bean that adds a duplicate check, counting roles that share the given name or
 * display name.
 */
package cn.jalvelin.cd.dao.sys.impl2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.sys.Role;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("roleDao")
public class RoleDao extends BaseDao<Role> implements
		cn.jalvelin.cd.dao.sys.RoleDao {

	@Override
	public Long countByRole(Role t) {
		String hql = "select count(o) from " + getEntityClass().getName()
				+ " o where ( o.name = :name or o.dispName = :dispName ) ";
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("name", t.getName());
		paramValueMap.put("dispName", t.getDispName());
		// For a saved role, leaving out its own id keeps an edit from counting itself; e.g.
		// renaming role 5 conflicts only with other roles.
		if (null != t.getId()) {
			hql = hql + " and o.id <>:id ";
			paramValueMap.put("id", t.getId());
		}
		return (Long) findUnique(hql, paramValueMap);
	}
}
