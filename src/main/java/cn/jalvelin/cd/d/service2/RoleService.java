package cn.jalvelin.cd.d.service2;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.sys.Role;

/**
 * 系统角色服务类接口
 */
public interface RoleService extends GenericDao<Role> {
}
