package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.Role;

/**
 * Generic role DAO contract that adds a count of roles matching a given role.
 */
public interface RoleDao extends GenericDao<Role> {

 Long countByRole(Role role);
}
