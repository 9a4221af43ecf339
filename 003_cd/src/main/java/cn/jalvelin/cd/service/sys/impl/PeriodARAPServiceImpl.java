package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.do_.do_.int_;
import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.int_.new_;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.sys.PeriodARAP;
import cn.jalvelin.cd.service.sys.IPeriodARAPService;
import cn.jalvelin.cd.util.int_.do_;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @Title: PeriodARAPServiceImpl.java 
 * @Description: 往来账户期初数据实现
 */
@Service("periodARAPService")
public class PeriodARAPServiceImpl extends PeriodAbstractServiceImpl
		implements IPeriodARAPService 
{
	private new_ periodARAPDao;
	private int_ businessUnitsDao;
	
	@Resource
	public void setBusinessUnitsDao(int_ businessUnitsDao) {
		this.businessUnitsDao = businessUnitsDao;
	}

	@Resource
	public void setPeriodARAPDao(new_ periodARAPDao) {
		this.periodARAPDao = periodARAPDao;
	}

	
	@Override
	public do__2<PeriodARAP> getBaseDao() {
		return (do__2) this.periodARAPDao;
	}
	

	/**
	 * Only period and business unit are copied into the probe. Two rows for the same unit and
	 * period therefore count as duplicates, whatever their other fields.
	 */
	protected Long countDuplicates(PeriodARAP t) {
		PeriodARAP parap = new PeriodARAP();
		parap.setAccountingPeriod(t.getAccountingPeriod());
		parap.setBusinessUnits(t.getBusinessUnits());
		Long duplicates = this.periodARAPDao.do__3(parap);
		return duplicates;
	}

	/**
	 * Reloads the unit by id so the message can show its name. t must carry a business unit with
	 * an id.
	 */
	protected void throwDuplicateError(PeriodARAP t) {
		BusinessUnits dbRecord = this.businessUnitsDao
				.getById(t.getBusinessUnits().getId());
		throw new do_("pss.exception.exist", new String[]{ dbRecord.getName() });
	}

	/**
	 * The superclass is raw, so these overrides take Object. Passing anything but a PeriodARAP
	 * throws ClassCastException.
	 */
	@Override
	protected Long countDuplicate(Object t) {
		return this.countDuplicates((PeriodARAP)t);
	}

	@Override
	protected void handleDuplicate(Object t) {
		this.throwDuplicateError((PeriodARAP)t);
	}

}
