/*
 * Binds the generic BaseService operations to Role and adds nothing else.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.sys.Role;

public interface RoleService extends BaseService<Role> {
}
