/*
 * Spring service for fund accounts that keeps each account's period balance record in step with
 * the account. Saves and updates call periodAccountService.settleAccount after the write, and a
 * delete first removes the account's PeriodAccount for the current accounting period. Insert and
 * merge both reject duplicates found by fundAccountDao. Merge copies the incoming values onto the
 * stored record and holds back current unless the setting value equals SYS_STATE_INIT.
 * adjustBalance adds a signed amount to current.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.dao3.PeriodAccountDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.sys.PeriodAccount;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.d.service2.AccountingPeriodService;
import cn.jalvelin.cd.d.service2.PeriodAccountService;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.ConstValue;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.math.NumberUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("fundAccountService")
public class FundAccountService extends AbstractCrudService<FundAccount> implements cn.jalvelin.cd.d.service.FundAccountDao {
	private FundAccountDao fundAccountDao;
	private AccountingPeriodService accountingPeriodService;
	private PeriodAccountDao periodAccountDao;
	private PeriodAccountService periodAccountService;

	@Resource
	public void setPeriodAccountService(PeriodAccountService periodAccountService) {
		this.periodAccountService = periodAccountService;
	}

	@Resource
	public void setAccountingPeriodService(AccountingPeriodService accountingPeriodService) {
		this.accountingPeriodService = accountingPeriodService;
	}

	@Resource
	public void setPeriodAccountDao(PeriodAccountDao periodAccountDao) {
		this.periodAccountDao = periodAccountDao;
	}

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}


	@Override
	protected void afterSave(FundAccount t) {
		// Runs after the save, so the period record is settled from the saved account.
		periodAccountService.settleAccount(t);
	}

	@Override
	protected void checkLogic(FundAccount t) {
		checkDuplicate(t);
		super.checkLogic(t);
	}

	@Override
	protected FundAccount mergeWithDbRecord(FundAccount t) {
		checkDuplicate(t);
        // The merge copies onto the loaded record, so the returned entity is the stored one and
        // not the incoming object.
        FundAccount db = (FundAccount) getById(t.getId());
		// 系统初始化状态下允许修改当前余额
		if (ConstValue.SYS_STATE_INIT == settingService.getAmountRounding()) {
			BeanCopyUtil.copyProperties(t, db);
		} else {
			// With current excluded, an edit outside that state leaves the stored balance
			// unchanged.
			BeanCopyUtil.copyProperties(t, db, "current");
		}
		return db;
	}

	private void checkDuplicate(FundAccount t) {
		Long duplicate=fundAccountDao.countDuplicate(t);
		if (duplicate > 0) {
			throw new MessageException("pss.exception.exist","pss.fundaccount");
		}
	}

	@Override
	protected void afterUpdate(FundAccount t) {
		periodAccountService.settleAccount(t);
	}

	@Override
	protected void beforeDelete(FundAccount t) {
		// Only the current period's record is removed. A missing record is not an error.
		PeriodAccount periodAccount = periodAccountDao.findByPeriodAndFund(accountingPeriodService.getCurrentPeriod(), t);
		if (null != periodAccount) {
			periodAccountDao.delete(periodAccount);
		}
	}


	@Override
	public GenericDao<FundAccount> getCardOptions() {
		return fundAccountDao;
	}
	@Override
	public List<FundAccount> findByIds(Long[] longs) {
		return fundAccountDao.findByIdList(longs);
	}

	@Override
	public void adjustBalance(Long id, BigDecimal value) {
		FundAccount fundAccount = (FundAccount) getById(id);
		// A null balance counts as zero, so adjusting a new account by -50 leaves current at -50.
		// The value is not checked for sign or range.
		fundAccount.setCurrent(NumberUtils.decimalOrZero(fundAccount.getCurrent()).add(value));
		fundAccountDao.update(fundAccount);
	}
}
