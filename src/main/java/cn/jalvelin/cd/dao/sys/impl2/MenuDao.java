/*
 * Spring repository bean menuDao; all Menu persistence comes from the generic BaseDao, with no
 * added methods.
 */
package cn.jalvelin.cd.dao.sys.impl2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.sys.Menu;

import org.springframework.stereotype.Repository;

@Repository("menuDao")
public class MenuDao extends BaseDao<Menu> implements
		cn.jalvelin.cd.dao.sys.MenuDao {

}
