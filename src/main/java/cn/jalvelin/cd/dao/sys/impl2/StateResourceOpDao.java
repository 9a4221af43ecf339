/*
 * Spring repository "stateResourceOPDao" for StateResourceOP; all of its data access is inherited
 * from BaseDao.
 */
package cn.jalvelin.cd.dao.sys.impl2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.sys.StateResourceOP;

import org.springframework.stereotype.Repository;

@Repository("stateResourceOPDao")
public class StateResourceOpDao extends BaseDao<StateResourceOP> implements
		cn.jalvelin.cd.dao.sys.StateResourceOpDao {

}
