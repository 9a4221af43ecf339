/*
 * Repository bean for State with one query that filters states by their completed flag.
 */
package cn.jalvelin.cd.dao.sys.impl2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.sys.State;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("stateDao")
public class StateDao extends BaseDao<State> implements
		cn.jalvelin.cd.dao.sys.StateDao {

	@Override
	public List<State> findByEnabled(boolean completeState) {
		// The boolean matches completed: true returns completed states, false the others, and rows
		// with a null flag match neither.
		return findByNamedParam("from State where completed=:complete",
				"complete", completeState);
	}

}
