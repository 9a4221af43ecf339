/*
 * Stores a scheduled job as the full name of its job class together with the cron expression that
 * times it. toDisp(false) returns a new instance carrying only the id, so className and
 * cronExpression are left null there.
 */
package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.modelaware.DispAware;

/**
 * 定时任务
 */
public class TimerJob extends IdModel implements DispAware<TimerJob> {

	private static final long serialVersionUID = 1L;

	/** 任务类(org.quartz.Job的实现)的全名 */
	private String className;
	/** 执行时间(cron表达式) */
	private String cronExpression;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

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
