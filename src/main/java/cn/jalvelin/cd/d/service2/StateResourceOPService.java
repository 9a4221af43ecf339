package cn.jalvelin.cd.d.service2;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.State;
import cn.jalvelin.cd.domain.sys.StateResourceOP;

import java.util.List;

/**
 * 状态转移服务类接口
 */
public interface StateResourceOPService extends GenericDao<StateResourceOP> {

	/**
	 * 资源在某状态下的状态转移记录
	 */
	public List<StateResourceOP> findStateResourceOPs(ActionResource resource, State state);

	/**
	 * 资源在某状态下可做的操作资源
	 */
	public List<ActionResource> findOPResources(ActionResource resource, State state);

	/**
	 * 资源经过的状态, 按顺序
	 */
	public List<State> findStates(ActionResource resource);
}
