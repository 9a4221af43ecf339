/*
 * Registers the menuDao repository bean for Menu, relying only on operations inherited from
 * BaseDao.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.dao3.MenuDao;
import cn.jalvelin.cd.domain.sys.Menu;

import org.springframework.stereotype.Repository;

@Repository("menuDao")
public class MenuDaoImpl extends BaseDao<Menu> implements MenuDao {

}
