package cn.jalvelin.cd.d.service2;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.sys.Menu;

/**
 * 菜单服务类接口
 */
public interface MenuService extends GenericDao<Menu> {
}
