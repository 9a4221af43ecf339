package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.sys.Role;

/**
 * Role persistence; adds only a count query to BaseDao.
 */
public interface RoleDao extends BaseDao<Role> {

 Long countByRole(Role role);
}
