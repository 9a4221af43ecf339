package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.Role;

/**
 * Role persistence plus a count of roles that duplicate a given one.
 */
public interface RoleDao extends GenericDao<Role> {

    /**
     * 查询与另一个角色数据重复的数量
     *
     * @param role 要对比的角色数据
     * @return 与role重复的角色数量
     */
    Long countByRole(Role role);

}
