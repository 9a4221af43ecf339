/*
 * Generic DAO contract for menus, with no extra operations declared.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.Menu;

public interface MenuDao extends GenericDao<Menu> {

}
