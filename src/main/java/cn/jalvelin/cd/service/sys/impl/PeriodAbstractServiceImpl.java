/*
 * Base for opening-balance services: both overridden hooks refuse to run once a valid accounting
 * period exists, then let the subclass count matching records and handle duplicates before
 * delegating to the parent.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.do_.int_.do_;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;

/**
 * @Title: PeriodAbstractServiceImpl.java 
 * @Description: 期初数据实现的抽象基类
 */
public abstract class PeriodAbstractServiceImpl<T> extends BaseServiceImpl<T> 
{
	/**
	 * Must be set before either hook runs, or the period lookup dereferences null.
	 */
	private do_ accountingPeriodDao;
	
	public void setAccountingPeriodDao(do_ accountingPeriodDao) {
		this.accountingPeriodDao = accountingPeriodDao;
	}

	@Override
	protected Boolean for__2(T t) {
		this.checkSystemNotOpened(t);

		if (this.countDuplicate(t)>0) {
			this.logger.error("has duplicate record!");
			this.handleDuplicate(t);
		}

		return super.for__2(t);
	}

	protected abstract void handleDuplicate(T t);

	private boolean checkSystemNotOpened(T t) {
		// Any non-null period throws, so this only ever returns true.
		if (null != this.accountingPeriodDao.findValidPeriod()) {
			this.logger.error("System was Opened!");
			throw new cn.jalvelin.cd.util.int_.do_("pss.exception",
					new String[] { "pss.period.opended" });
		}
		return true;
	}

	protected abstract Long countDuplicate(T t);

	@Override
	protected Boolean if__3(T t) {
		this.checkSystemNotOpened(t);

		// Tolerates one match, unlike the check in for__2, so a single existing record passes.
		if (this.countDuplicate(t) > 1) {
			this.logger.error("has duplicate record!");
			this.handleDuplicate(t);
		}

		return super.if__3(t);
	}

}
