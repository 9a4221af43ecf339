/*
 * Keeps each fund account's opening balance for an accounting period. Creates and edits pass the
 * base opening-period checks, with duplicates counted by PeriodAccountDao and reported by the fund
 * account's name. settleAccount copies a fund account's current amount into its period record. It
 * creates that record if none exists, and otherwise overwrites it only while there is no current
 * period or the current one is the initial period.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.dao3.PeriodAccountDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodAccount;
import cn.jalvelin.cd.d.service2.PeriodAccountService;
import cn.jalvelin.cd.util.exception.MessageException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("periodAccountService")
public class PeriodAccountServiceImpl extends AbstractPeriodInitService<PeriodAccount>
		implements
			PeriodAccountService {

	private PeriodAccountDao periodAccountDao;
	private FundAccountDao fundAccountDao;

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	@Resource
	public void setPeriodAccountDao(PeriodAccountDao periodAccountDao) {
		this.periodAccountDao = periodAccountDao;
	}

	@Override
	public GenericDao<PeriodAccount> getCardOptions() {
		return periodAccountDao;
	}

	@Override
	protected Long countDuplicates(PeriodAccount t) {
		return periodAccountDao.countDuplicates(t);
	}

	@Override
	protected void throwExistError(PeriodAccount t) {
		// The fund account is reloaded by id so that the message can show its stored name.
		FundAccount dbRecord = fundAccountDao.findById(t.getFundAccount()
				.getId());
		throw new MessageException("pss.exception.exist", dbRecord.getName());
	}

	@Override
	public void settleAccount(FundAccount t) {
		AccountingPeriod validPeriod = accountingPeriodService
				.getCurrentPeriod();
		PeriodAccount periodAccount = periodAccountDao.findByPeriodAndFund(
				validPeriod, t);
		if (null == periodAccount) {
			periodAccount = new PeriodAccount(validPeriod, t, t.getCurrent());
			periodAccountDao.save(periodAccount);
		} else {
			// Once a later, non-initial period is current, an existing record is left untouched.
			// Otherwise begin and current are both reset to the account's amount.
			if (null == validPeriod || validPeriod.isInitPeriod()) {
				// 更新期初.
				periodAccount.setBegin(t.getCurrent());
				periodAccount.setCurrent(t.getCurrent());
				periodAccountDao.update(periodAccount);
			}
		}
	}

}
