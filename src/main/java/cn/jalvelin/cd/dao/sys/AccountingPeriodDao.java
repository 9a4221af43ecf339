/*
 * Declares lookups of accounting periods by bill date, the period before a date, and the valid or
 * current period, plus a reset.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;

import java.util.Date;

public interface AccountingPeriodDao extends BaseDao<AccountingPeriod> {

	AccountingPeriod findValidPeriod();
	void resetPeriod();
	
	AccountingPeriod findByDate(Date billDate);
	AccountingPeriod findPeriodBefore(Date billDate);
	AccountingPeriod findCurrentPeriod();
}
