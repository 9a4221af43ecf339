/*
 * Lists State records filtered by their completed flag.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.domain.sys.State;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("stateDao")
public class StateDaoImpl extends BaseDao<State> implements cn.jalvelin.cd.dao3.StateDao {
	@Override
	public List<State> findByEnabled(boolean completeState) {
		// The boolean is bound as the named parameter complete, so true returns only completed
		// states.
		return findByNamedParam("from State where completed=:complete", "complete", completeState);
	}
}
