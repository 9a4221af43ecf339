/*
 * Contract for per-period receivable/payable records. It adds lookup by period and unit, a
 * duplicate count, and a balance listing to the period-aware operations.
 */
package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodARAP;

import java.util.List;

public interface PeriodARAPDao extends PeriodAwareDao<PeriodARAP> {

    /**
     * Redeclares the inherited deleteByPeriod with the same signature.
     */
    @Override
    void deleteByPeriod(AccountingPeriod previousPeriod);

    PeriodARAP findByPeriodAndUnits(AccountingPeriod accountingPeriod, BusinessUnits businessUnits);

    Long countDuplicates(PeriodARAP periodArap);

    List<PeriodARAP> findUnitBalances(List<BusinessUnits> businessUnits, AccountingPeriod nestBeforePeriod);

}
