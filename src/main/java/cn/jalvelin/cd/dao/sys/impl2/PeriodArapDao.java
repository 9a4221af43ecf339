/*
 * Looks up PeriodARAP opening-balance rows by business unit and accounting period, on top of the
 * shared period handling in PeriodBaseDao. One lookup matches by example. The count builds its HQL
 * with a period test that also handles null. The list query projects unit, receivable and payable
 * into new PeriodARAP objects and can be limited to a list of units.
 */
package cn.jalvelin.cd.dao.sys.impl2;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodARAP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("periodARAPDao")
public class PeriodArapDao extends PeriodBaseDao<PeriodARAP> implements
		cn.jalvelin.cd.dao.sys.PeriodArapDao {

	@Override
	public PeriodARAP findByPeriodAndUnit(AccountingPeriod accountingPeriod,
			BusinessUnits businessUnits) {
		// Only the unit and the period are set on the probe, so those two properties drive the
		// match; the first match is returned, or null when there is none.
		PeriodARAP periodARAP = new PeriodARAP();
		periodARAP.setBusinessUnits(businessUnits);
		periodARAP.setAccountingPeriod(accountingPeriod);
		List<PeriodARAP> results = this.findByExample(periodARAP);
		if (null != results && results.size() > 0) {
			return results.get(0);
		}
		return null;
	}

	// -----查看指定组织单元是否已经记录该组织单元的初始化期初----/
	@Override
	public Long countByArap(PeriodARAP periodArap) {
		AccountingPeriod accountingPeriod = periodArap.getAccountingPeriod();
		String hql = "select count(o) from PeriodARAP o where o.businessUnits = :businessUnits";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("businessUnits", periodArap.getBusinessUnits());
		// In HQL, '=' with a null parameter matches no row, so a missing period needs an explicit
		// 'is null' test instead.
		if (accountingPeriod == null) {
			hql += " and o.accountingPeriod is null ";
		} else {
			hql += " and o.accountingPeriod = :accountingPeriod";
			paramValue.put("accountingPeriod", periodArap.getAccountingPeriod());
		}
		return (Long) findUniqueValue(hql, paramValue);
	}

	// -----查询指定组织单元期初在指定会计期间|的结存情况----/
	@Override
	public List<PeriodARAP> findByUnitsAndPeriod(
			List<BusinessUnits> businessUnits,
			AccountingPeriod nestBeforePeriod) {
		// The constructor expression builds each result from the joined unit and the two amounts;
		// the left join keeps rows whose unit is null.
		String hql = "select new PeriodARAP(bu,o.receivable,o.payable) from "
				+ getEntityClass().getName()+" o left join o.businessUnits bu where o.accountingPeriod = :accountingPeriod";
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("accountingPeriod", nestBeforePeriod);
		// A null or empty list adds no unit filter, so every row of the period is returned.
		if (businessUnits != null && businessUnits.size() != 0) {
			hql += " and o.businessUnits in (:businessUnits)";
			paramValueMap.put("businessUnits", businessUnits);
		}
		return findByParamMap(hql, paramValueMap);
	}


}
