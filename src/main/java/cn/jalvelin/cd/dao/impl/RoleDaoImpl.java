/*
 * Checks for clashes in role names with a single HQL count.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.domain.sys.Role;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("roleDao")
public class RoleDaoImpl extends BaseDao<Role> implements cn.jalvelin.cd.dao3.RoleDao {

    @Override
    public Long countByRole(Role t) {
        // Counts roles whose name or dispName equals the given role's, so a clash on either field
        // counts.
        String hql = "select count(o) from " + getEntityClass().getName() + " o where ( o.name = :name or o.dispName = :dispName ) ";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("name", t.getName());
        paramValueMap.put("dispName", t.getDispName());
        // When the role already has an id, its own row is excluded. For example, role 5 keeping
        // its own unique name gets 0, not 1.
        if (null != t.getId()) {
            hql += " and o.id <>:id ";
            paramValueMap.put("id", t.getId());
        }
        return (Long) uniqueByHql(hql, paramValueMap);
    }
}
