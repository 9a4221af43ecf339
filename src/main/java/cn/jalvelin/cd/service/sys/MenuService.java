/*
 * Binds the generic BaseService operations to Menu and adds nothing else.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.sys.Menu;

public interface MenuService extends BaseService<Menu> {
}
