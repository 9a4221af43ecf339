/*
 * Role service with no operations beyond the generic IBaseService ones.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.service.IBaseService;

public interface IRoleService extends IBaseService<Role>{

}
