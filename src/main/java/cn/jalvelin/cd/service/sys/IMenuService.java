/*
 * Menu service with no operations beyond the generic IBaseService ones.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.Menu;
import cn.jalvelin.cd.service.IBaseService;

public interface IMenuService extends IBaseService<Menu>{

}
