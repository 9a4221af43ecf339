package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.modelaware.DispAware;

/**
 * 定时任务
 */
public class TimerJob extends IdModel implements DispAware<TimerJob> {

	private static final long serialVersionUID = 1L;

	/**
	 * withDetail returns this instance; otherwise a new one with the id.
	 */
	@Override
	public TimerJob toDisp(boolean withDetail) {
		TimerJob disp = null;
		if (withDetail) {
			disp = this;
		} else {
			disp = new TimerJob();
			disp.setId(getId());
		}
		return disp;
	}
}
