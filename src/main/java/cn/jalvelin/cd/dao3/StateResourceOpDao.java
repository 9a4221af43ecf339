/*
 * Declares the StateResourceOP data-access contract, with nothing beyond the GenericDao
 * operations.
 */
package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.StateResourceOP;

public interface StateResourceOpDao extends GenericDao<StateResourceOP> {

}
