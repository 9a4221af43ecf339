/*
 * Contract for per-period receivable and payable records kept for each business unit, redeclaring
 * the period init and close steps from PeriodBaseDao. It adds lookups by period and unit, a count,
 * and a list for several units.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodARAP;

import java.util.List;

public interface PeriodArapDao extends PeriodBaseDao<PeriodARAP> {

	@Override
	void initPeriod(AccountingPeriod period);

	@Override
	void closePeriod(AccountingPeriod period);

	PeriodARAP findByPeriodAndUnit(AccountingPeriod period, BusinessUnits businessUnits);

	Long countByArap(PeriodARAP periodARAP);

	List<PeriodARAP> findByUnitsAndPeriod(List<BusinessUnits> businessUnits,
			AccountingPeriod accountingPeriod);



}
