package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.modelaware.DispAware;

/**
 * 状态资源操作: the operation resource offered in a state.
 */
public class StateResourceOP extends IdModel implements DispAware<StateResourceOP> {

	private static final long serialVersionUID = 1L;

	private ActionResource opResource;
	private State state;

	public ActionResource getOpResource() {
		return opResource;
	}

	public void setOpResource(ActionResource opResource) {
		this.opResource = opResource;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	/**
	 * withDetail returns this instance; otherwise a new one whose resource and state come from
	 * their own toDisp(false).
	 */
	@Override
	public StateResourceOP toDisp(boolean withDetail) {
		StateResourceOP disp = null;
		if (withDetail) {
			disp = this;
		} else {
			disp = new StateResourceOP();
			disp.setId(getId());
			disp.setOpResource(opResource == null ? null : opResource.toDisp(false));
			disp.setState(state == null ? null : state.toDisp(false));
		}
		return disp;
	}
}
