/*
 * State service that adds a lookup of one State by code.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.State;
import cn.jalvelin.cd.service.IBaseService;

public interface IStateService extends IBaseService<State>{
	public State getByCode(String code);
}
