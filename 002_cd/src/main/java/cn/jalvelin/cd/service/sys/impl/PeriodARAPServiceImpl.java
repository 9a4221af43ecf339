package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.BusinessUnitsDao;
import cn.jalvelin.cd.dao3.PeriodARAPDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.sys.PeriodARAP;
import cn.jalvelin.cd.service.sys.PeriodARAPService;
import cn.jalvelin.cd.util.exception.MessageException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("periodARAPService")
public class PeriodARAPServiceImpl extends AbstractPeriodInitService<PeriodARAP>
		implements
			PeriodARAPService {

	private PeriodARAPDao periodARAPDao;
	private BusinessUnitsDao businessUnitsDao;

	@Resource
	public void setBusinessUnitsDao(BusinessUnitsDao businessUnitsDao) {
		this.businessUnitsDao = businessUnitsDao;
	}

	@Resource
	public void setPeriodARAPDao(PeriodARAPDao periodARAPDao) {
		this.periodARAPDao = periodARAPDao;
	}

	@Override
	public GenericDao<PeriodARAP> getCardOptions() {
		return periodARAPDao;
	}

	/**
	 * Counts records that clash with t, as PeriodARAPDao.countDuplicate judges them; any positive
	 * count makes the base check reject the record.
	 */
	@Override
	protected Long countDuplicates(PeriodARAP t) {
		Long duplicates = periodARAPDao.countDuplicate(t);
		return duplicates;
	}

	/**
	 * Loads the business unit by id so the error message can carry its name; t.getBusinessUnits()
	 * must not be null here.
	 */
	@Override
	protected void throwExistError(PeriodARAP t) {
		BusinessUnits dbRecord = businessUnitsDao.findById(t.getBusinessUnits()
				.getId());
		throw new MessageException("pss.exception.exist", dbRecord.getName());
	}
}
