/*
 * Base for services that edit opening-balance records, which may change only while
 * accountingPeriodService reports no current period. Creates pass through checkLogic: the period
 * check, then the subclass's countDuplicates, then throwExistError on any positive count, then the
 * inherited checks. Edits pass through mergeWithDbRecord, which repeats only the period check.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.d.service2.AccountingPeriodService;
import cn.jalvelin.cd.util.exception.MessageException;

import javax.annotation.Resource;

public abstract class AbstractPeriodInitService<T>
		extends
			AbstractCrudService<T> {

	protected AccountingPeriodService accountingPeriodService;

	@Resource
	public void setAccountingPeriodService(
			AccountingPeriodService accountingPeriodService) {
		this.accountingPeriodService = accountingPeriodService;
	}

	@Override
	protected void checkLogic(T t) {
		this.checkPeriodNotOpened(t);
		if (countDuplicates(t) > 0) {
			logger.error("has duplicate record!");
			throwExistError(t);
		}
		super.checkLogic(t);
	}

	protected abstract void throwExistError(T t);

	private boolean checkPeriodNotOpened(T t) {
		// 检查系统是否已经完成期初.
		if (null != accountingPeriodService.getCurrentPeriod()) {
			logger.error("System was Opened!");
			// A non-null current period means the opening balances are closed, so the create or
			// edit is refused here.
			throw new MessageException("pss.exception", "pss.period.opended");
		}
		return true;
	}

	protected abstract Long countDuplicates(T t);

	@Override
	protected T mergeWithDbRecord(T t) {
		checkPeriodNotOpened(t);
		return super.mergeWithDbRecord(t);
	}
}
