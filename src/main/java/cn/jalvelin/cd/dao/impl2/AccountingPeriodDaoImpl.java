/*
 * Spring repository "accountingPeriodDao" for accounting periods. A period with state 1 is taken
 * as current. A period named "initPeriod" serves as the initial one: createInitPeriod saves it
 * with state 1 over a single date, initDefaultPeriod deletes it, and findInitPeriod looks it up by
 * name. findPeriodBefore picks the latest period that ends on or before a given time.
 */
package cn.jalvelin.cd.dao.impl2;

import cn.jalvelin.cd.dao3.AccountingPeriodDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("accountingPeriodDao")
public class AccountingPeriodDaoImpl extends BaseDao<AccountingPeriod>
		implements AccountingPeriodDao {

	@Override
	public AccountingPeriod getCurrentPeriod() {
		List<AccountingPeriod> AccountingPeriods = findByNamedParam("from "
				+ entityClass.getName() + " o where o.state=:state", "state",
				1);
		int periodsSize = AccountingPeriods.size();
		// Null unless exactly one period has state 1, so two open periods count as no current
		// period.
		if (AccountingPeriods != null && periodsSize > 0 && periodsSize == 1) {
			return AccountingPeriods.get(0);
		}
		return null;
	}

	@Override
	public void initDefaultPeriod() {
		// 删除initPeriod会计期(反期初之后没有当前会计期).
		super.executeUpdateWithParam("delete from " + getEntityClass().getName()
				+ " o where o.name in (:name)", "name", new Object[] { "initPeriod" });
	}

	@Override
	public AccountingPeriod createInitPeriod(Date date) {
		AccountingPeriod accountingPeriod = new AccountingPeriod(
				"initPeriod", date, date);
		// Year and month come from the date argument; Calendar months are zero-based.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		accountingPeriod.setYear(String.valueOf(calendar.get(Calendar.YEAR)));
		// A date in March gives month "3", not "03".
		accountingPeriod.setMonth(String.valueOf(calendar.get(Calendar.MONTH) + 1));
		accountingPeriod.setState(1);
		save(accountingPeriod);
		return accountingPeriod;
	}

	@Override
	public AccountingPeriod findPeriodBefore(Date startBillTime) {
		String hql = "select o from " + getEntityClass().getName()
				+ " o where o.end <=:endDate order by o.end desc";
		List<AccountingPeriod> results = findByNamedParam(hql, "endDate",
				startBillTime);
		if (null != results && results.size() > 0) {
			return results.get(0);
		}
		return null;
	}

	@Override
	public AccountingPeriod findInitPeriod() {
		AccountingPeriod searchModel = new AccountingPeriod();
		searchModel.setName("initPeriod");
		List<AccountingPeriod> results = findByExample(searchModel);
		if (null != results && results.size() > 0) {
			return results.get(0);
		}
		return null;
	}
}
