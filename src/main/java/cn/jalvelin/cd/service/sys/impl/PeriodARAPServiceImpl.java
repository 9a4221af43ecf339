package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.BusinessUnitsDao;
import cn.jalvelin.cd.dao3.PeriodARAPDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.sys.PeriodARAP;
import cn.jalvelin.cd.d.service2.PeriodARAPService;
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
	 * Counts records that clash with t, as PeriodARAPDao.countDuplicates judges them (the record's
	 * own row left out); any positive count makes the base check reject the record.
	 */
	@Override
	protected Long countDuplicates(PeriodARAP t) {
		Long duplicates = periodARAPDao.countDuplicates(t);
		return duplicates;
	}

	/**
	 * On edit the period check runs first, then the duplicate check: the record's own row is not
	 * counted, so any other row of the same unit and period rejects the edit.
	 */
	@Override
	protected PeriodARAP mergeWithDbRecord(PeriodARAP t) {
		PeriodARAP dbRecord = super.mergeWithDbRecord(t);
		if (countDuplicates(t) > 0) {
			logger.error("has duplicate record!");
			throwExistError(t);
		}
		return dbRecord;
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
