/*
 * Contract for per-period fund account records, built on top of the shared period operations.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodAccount;

import java.util.List;

public interface PeriodAccountDao extends PeriodBaseDao<PeriodAccount> {

	/**
	 * The implementation returns null unless exactly one record matches, and a null period matches
	 * only records that have no period.
	 */
	PeriodAccount findByFundAccountAndPeriod(AccountingPeriod period,FundAccount fundAccount); 

	Long countByPeriodAccount(PeriodAccount periodAccount) ;

	List<PeriodAccount>  findByPeriodAndFundAccounts(List<FundAccount> accounts,AccountingPeriod accountingPeriod);
}
