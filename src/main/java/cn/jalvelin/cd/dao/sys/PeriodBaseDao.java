/*
 * Shared contract for period-scoped records: lookups by date range, by period or across all
 * periods, and calls that initialise, close, reopen and roll a period forward.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;

import java.util.Date;
import java.util.List;

public interface PeriodBaseDao<T> extends BaseDao<T> {

	List<T> findByDateRange(Date fromDate, Date toDate);

	List<T> findAllPeriods();
	
	List<T> findByPeriod(AccountingPeriod currentTime4Open);

	void initPeriod(AccountingPeriod period);

	void closePeriod(AccountingPeriod period);

	void reopenPeriod(AccountingPeriod closeDate);

	void rollForward(AccountingPeriod accountingPeriod);


}
