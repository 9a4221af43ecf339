/*
 * Serves the grid of state transitions, preparing the StateResourceOP that a save works on and
 * exposing StateResourceOPService to the grid base class.
 */
package cn.jalvelin.cd.web.sys;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service2.StateResourceOPService;
import cn.jalvelin.cd.domain.sys.StateResourceOP;
import cn.jalvelin.cd.web.JQGridAction;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * StateResourceOPAction
 * 状态转移Action
 */
@Controller("stateResourceOPAction")
@Scope("prototype")
public class StateResourceOPAction extends JQGridAction<StateResourceOP> {
	private StateResourceOPService stateResourceOPService;
	@Resource
	public void setStateResourceOPService(
			StateResourceOPService stateResourceOPService) {
		this.stateResourceOPService = stateResourceOPService;
	}
	@Override
	public void prepareSave() {
		// A blank id on an edit save yields a new transition; otherwise the id is looked up as a
		// code, and the stored transition becomes the object the save changes.
		if (StringUtils.isBlank(id)) {
			if (isEditSave()) {
				data = new StateResourceOP();
			}
		} else {
			data = stateResourceOPService.getByCode(id);
			if (isEditSave()) {
			}
		}
	}
	
	@Override
	protected GenericDao<StateResourceOP> getService() {
		return stateResourceOPService;
	}
}
