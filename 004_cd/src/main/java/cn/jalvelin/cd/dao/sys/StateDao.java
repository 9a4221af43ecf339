package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.sys.State;

import java.util.List;

public interface StateDao extends BaseDao<State> {

	/**
	 * Filters states by the boolean passed as selectUsedOnly.
	 */
	List<State> findByEnabled(boolean selectUsedOnly);

}
