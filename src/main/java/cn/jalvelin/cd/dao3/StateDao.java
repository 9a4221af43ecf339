/*
 * Data-access contract for State, adding a lookup filtered by the enabled flag to the GenericDao
 * operations.
 */
package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.State;

import java.util.List;

public interface StateDao extends GenericDao<State> {

    List<State> findByEnabled(boolean enabled);

}
