package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.do_.do_.else_;
import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.int_.byte_;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.sys.PeriodAccount;
import cn.jalvelin.cd.service.sys.IPeriodAccountService;
import cn.jalvelin.cd.util.int_.do_;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @Title: PeriodAccountServiceImpl.java 
 * @Description: 资金账户期初数据实现
 */
@Service("periodAccountService")
public class PeriodAccountServiceImpl extends PeriodAbstractServiceImpl
		implements IPeriodAccountService 
{
	private byte_ periodAccountDao;
	private else_ fundAccountDao;
	
	@Resource
	public void setFundAccountDao(else_ fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	@Resource
	public void setPeriodAccountDao(byte_ periodAccountDao) {
		this.periodAccountDao = periodAccountDao;
	}
	

	@Override
	public do__2<PeriodAccount> getBaseDao() {
		return (do__2) this.periodAccountDao;
	}
	
	/**
	 * Unlike the ARAP service, the whole incoming record is passed as the duplicate criteria.
	 */
	protected Long countDuplicates(PeriodAccount t)
	{
		return this.periodAccountDao.do__3(t);
	}
	
	/**
	 * Reloads the fund account by id for its name. t must carry a fund account with an id.
	 */
	protected void throwDuplicateError(PeriodAccount t)
	{
		FundAccount dbRecord = this.fundAccountDao
				.getById(t.getFundAccount().getId());
		throw new do_("pss.exception.exist", new String[] { dbRecord.getName() });
	}

	/**
	 * Raw superclass: any argument that is not a PeriodAccount throws ClassCastException.
	 */
	@Override
	protected Long countDuplicate(Object t) 
	{
		return this.countDuplicates((PeriodAccount)t);
	}

	@Override
	protected void handleDuplicate(Object t) 
	{
		this.throwDuplicateError((PeriodAccount)t);
	}

}
