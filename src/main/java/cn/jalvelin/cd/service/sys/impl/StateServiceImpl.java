/*
 * Spring service for State records. Its CRUD behaviour comes from AbstractCrudService, with the
 * stateDao bean exposed through getCardOptions.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.sys.StateDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.d.service2.StateService;
import cn.jalvelin.cd.domain.sys.State;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("stateService")
public class StateServiceImpl extends AbstractCrudService<State> implements StateService {

	private StateDao stateDao;

	/**
	 * The explicit name selects the stateDao bean, so the setter's own name plays no part in the
	 * lookup.
	 */
	@Resource(name = "stateDao")
	public void setItemBeanDao(StateDao stateDao) {
		this.stateDao = stateDao;
	}

	@Override
	public GenericDao<State> getCardOptions() {
		return stateDao;
	}

	@Override
	public State findState(String id) {
		return null;
	}

}
