package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.int_.goto_;
import cn.jalvelin.cd.domain.sys.State;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.service.sys.IStateService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @Title: StateServiceImpl.java 
 * 状态服务实现
 */
@Service("stateService")
public class StateServiceImpl extends BaseServiceImpl<State> implements IStateService 
{
	private goto_ stateDao;

	/**
	 * Bound by the explicit bean name stateDao rather than by type.
	 */
	@Resource(name = "stateDao")
	public void setStateDao(goto_ stateDao) {
		this.stateDao = stateDao;
	}
	@Override
	public do__2<State> getBaseDao() {
		return (do__2) this.stateDao;
	}

	@Override
	public State getByCode(String id) {
		return null;
	}

}
