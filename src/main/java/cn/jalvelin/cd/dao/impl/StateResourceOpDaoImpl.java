/*
 * DAO for StateResourceOP records that uses only the generic operations inherited from BaseDao.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.domain.sys.StateResourceOP;

public class StateResourceOpDaoImpl extends BaseDao<StateResourceOP> implements cn.jalvelin.cd.dao3.StateResourceOpDao {
}
