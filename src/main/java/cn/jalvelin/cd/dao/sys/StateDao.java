/*
 * Generic DAO contract for states, with a lookup filtered by an enabled flag.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.State;

import java.util.List;

public interface StateDao extends GenericDao<State> {

	List<State> findByEnabled(boolean selectUsedOnly);

}
