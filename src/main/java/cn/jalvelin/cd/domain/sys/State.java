package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.modelaware.DispAware;

/**
 * 状态: completed marks a final state.
 */
public class State extends IdModel implements DispAware<State> {

	private static final long serialVersionUID = 1L;

	private boolean completed;

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	/**
	 * withDetail returns this instance; otherwise a new one with id and completed.
	 */
	@Override
	public State toDisp(boolean withDetail) {
		State disp = null;
		if (withDetail) {
			disp = this;
		} else {
			disp = new State();
			disp.setId(getId());
			disp.setCompleted(isCompleted());
		}
		return disp;
	}
}
