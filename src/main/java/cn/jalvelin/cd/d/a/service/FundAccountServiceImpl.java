/*
 * Keeps fund accounts in step with per-period records tied to the active accounting period. After
 * an insert, a non-zero current amount becomes a new period record. After an update, a current
 * amount that is still set overwrites or creates that period's opening balance. After a delete,
 * the matching period record is removed. Every step looks up the active period again through
 * accountingPeriodDao.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.service.base.FundAccountService;
import cn.jalvelin.cd.dao.base.FundAccountDao;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao3.AccountingPeriodDao;
import cn.jalvelin.cd.dao3.PeriodAccountDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodAccount;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.number.NumberUtil;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("fundAccountService")
public class FundAccountServiceImpl extends  AbstractCrudService implements FundAccountService{


	private FundAccountDao fundAccountDao;
	private AccountingPeriodDao accountingPeriodDao;
	private PeriodAccountDao periodAccountDao;
	
	@Resource
	public void setAccountingPeriodDao(AccountingPeriodDao accountingPeriodDao) {
		this.accountingPeriodDao = accountingPeriodDao;
	}

	@Resource
	public void setPeriodAccountDao(PeriodAccountDao periodAccountDao) {
		this.periodAccountDao = periodAccountDao;
	}

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}
	
	
	/**
	 * Null current amounts and amounts that NumberUtil.isNotZero rejects are skipped, so an
	 * account opened at zero gets no period record. If the DAO already counts a matching period
	 * record, the insert fails with the exist error rather than saving a second one.
	 */
	protected void createPeriodAccount(FundAccount fundAccount){
		
		AccountingPeriod validPeriod = accountingPeriodDao.findActivePeriod();
			if(fundAccount.getCurrent()!=null&&NumberUtil.isNotZero(fundAccount.getCurrent())){
				PeriodAccount periodAccount = new PeriodAccount(validPeriod, fundAccount, fundAccount.getCurrent());
				if (periodAccountDao.countDuplicates(periodAccount) > 0) {
					throw new BusinessException(
							"pss.exception.exist");
				} else
					periodAccountDao.save(periodAccount);
			}
	}

	/**
	 * A duplicate count above zero aborts the insert before the base validation runs.
	 */
	protected Boolean validateInsert(FundAccount fundAccount){
		//查找所有的资金账户中，该名称和项目都相同的 已经存在的数量
		Long duplicate = fundAccountDao.countDuplicates(fundAccount);
		if(duplicate>0)
			throw new BusinessException("pss.exception.exist","pss.fundaccount");
		return super.validate(fundAccount);
	}
	


	protected  Boolean validateUpdate(FundAccount fundAccount){

		// 查找重复的记录，已存在的数量
		Long duplicate = fundAccountDao.countDuplicates(fundAccount);
		// While a period is active, the current amount is cleared so the update does not change
		// it. afterUpdate then leaves the period record as it is.
		AccountingPeriod validPeriod = accountingPeriodDao.findActivePeriod();
//		判断期间，如果为空那么就是未启用
			if(validPeriod!=null){
//				期间已启用，不修改当前金额
				fundAccount.setCurrent(null);
			}
		// The current amount has already been cleared at this point, even if this duplicate check
		// then throws.
		assertNotExist(duplicate, "pss.fundaccount");
		return super.canUpdate(fundAccount);
	}
	
	
	/**
	 * A null current amount returns at once. Otherwise, the active period's record for this
	 * account gets its begin value set to the current amount and is updated, or a new record is
	 * saved when none exists. For example, a current amount of 500 with an existing record changes
	 * only that record's begin value, to 500.
	 */
	protected void updatePeriodAccount(FundAccount fundAccount){
		//为当前期间的资金账户设置期初余额
		//查找当前期间
		if(fundAccount.getCurrent()==null)
			return;
		AccountingPeriod validPeriod = accountingPeriodDao.findActivePeriod();
			PeriodAccount periodAccount = periodAccountDao.findByPeriodAndFund(validPeriod, fundAccount);
			if(null!=periodAccount){
				periodAccount.setBegin(fundAccount.getCurrent());
				periodAccountDao.update(periodAccount);
			}else{
				periodAccount=new PeriodAccount(validPeriod, fundAccount, fundAccount.getCurrent());
				periodAccountDao.save(periodAccount);
			}
	}
	
	/**
	 * Only the record for the active period is looked up, so records of other periods stay; if no
	 * record is found, nothing happens.
	 */
	protected void deletePeriodAccount(FundAccount fundAccount){
		PeriodAccount periodAccount = periodAccountDao.findByPeriodAndFund(accountingPeriodDao.findActivePeriod(), fundAccount);
		if(null!=periodAccount)
			periodAccountDao.delete(periodAccount);
	}

	protected boolean isNameOrItemChanged(FundAccount fundAccount,
			FundAccount dbRecord) {
		return !fundAccount.getName().equals(dbRecord.getName())
				&& !fundAccount.getItem().equals(dbRecord.getItem());
	}
	@Override
	public GenericDao<FundAccount> getDao() {
		return fundAccountDao;
	}
	@Override
	protected boolean isChanged(Object entity, Object dbRecord) {
		return isNameOrItemChanged((FundAccount)entity, (FundAccount)dbRecord);
	}

	@Override
	protected void afterUpdate(Object entity) {
		updatePeriodAccount((FundAccount)entity);
	}

	@Override
	protected void afterDelete(Object entity) {
		deletePeriodAccount((FundAccount)entity);
	}

	@Override
	protected Boolean canUpdate(Object entity) {
		return validateUpdate((FundAccount)entity);
	}

	@Override
	protected Boolean validate(Object entity) {
		return validateInsert((FundAccount)entity);
	}

	@Override
	protected void afterInsert(Object entity) {
		createPeriodAccount((FundAccount)entity);
	}
}
