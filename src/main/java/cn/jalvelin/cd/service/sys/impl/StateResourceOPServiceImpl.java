/*
 * Serves StateResourceOP records through the shared CRUD base, which gets the injected DAO from
 * getCardOptions, and maps such records for a resource and state to the op resources and states
 * they hold.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.sys.StateResourceOpDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.d.service2.StateResourceOPService;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.State;
import cn.jalvelin.cd.domain.sys.StateResourceOP;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * CRUD service for StateResourceOP records.
 */
@Service("stateResourceOPService")
public class StateResourceOPServiceImpl extends AbstractCrudService<StateResourceOP>
		implements
			StateResourceOPService {

	/**
	 * Injected by the container through the setter below and handed out by getCardOptions; it
	 * stays null until that setter runs.
	 */
	private StateResourceOpDao stateResourceOPDao;

	@Resource
	public void setStateResourceOPDao(StateResourceOpDao stateResourceOPDao) {
		this.stateResourceOPDao = stateResourceOPDao;
	}

	@Override
	public GenericDao<StateResourceOP> getCardOptions() {
		return stateResourceOPDao;
	}

	@Override
	public List<StateResourceOP> findStateResourceOPs(ActionResource resource,
			State state) {
		return null;
	}

	/**
	 * Turns each record from findStateResourceOPs into its op resource, keeping order and
	 * duplicates.
	 */
	@Override
	public List<ActionResource> findOPResources(ActionResource resource,
			State state) {

		List<StateResourceOP> srops = findStateResourceOPs(resource, state);
		List<ActionResource> OPList = new ArrayList<ActionResource>();

		for (StateResourceOP srop : srops) {
			ActionResource OPResource = srop.getOpResource();
			// A record with no op resource adds a null entry rather than being skipped, so the
			// result has one entry per record.
			OPList.add(OPResource);
		}

		return OPList;
	}

	/**
	 * Keeps each state once, in first-seen order; the contains check relies on State.equals.
	 */
	@Override
	public List<State> findStates(ActionResource resource) {
		List<StateResourceOP> srops = new ArrayList<StateResourceOP>();
		List<State> states = new ArrayList<State>();

		for (StateResourceOP srop : srops) {
			State state = srop.getState();
			// contains scans the whole list each time, so the cost grows with the number of
			// records times the number of distinct states.
			if (!states.contains(state)) {
				states.add(state);
			}
		}

		return states;
	}
}
