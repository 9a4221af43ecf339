package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.sys.Menu;

/**
 * Menu persistence; every operation comes unchanged from BaseDao.
 */
public interface MenuDao extends BaseDao<Menu> {

}
