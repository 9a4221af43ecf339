/*
 * Contract for per-period fund account records. It adds lookup by period and fund, a duplicate
 * count, and a balance listing to the period-aware operations.
 */
package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodAccount;

import java.util.List;

public interface PeriodAccountDao extends PeriodAwareDao<PeriodAccount> {

    PeriodAccount findByPeriodAndFund(AccountingPeriod accountingPeriod, FundAccount fundAccount);

    Long countDuplicates(PeriodAccount periodAccount);

    List<PeriodAccount> findFundBalances(List<FundAccount> allAccounts, AccountingPeriod nestBeforePeriod);

}
