/*
 * Generic DAO contract for state resource operations, with no extra methods.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.StateResourceOP;

public interface StateResourceOpDao extends GenericDao<StateResourceOP> {

}
