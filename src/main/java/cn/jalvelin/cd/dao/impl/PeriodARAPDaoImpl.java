/*
 * Reads and checks per-period receivable/payable records, each keyed by a business unit and an
 * accounting period. It builds on the period-aware base DAO. Queries use HQL with named parameters
 * collected in a map, so optional filters can be appended as needed.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.impl2.PeriodAwareDaoImpl;
import cn.jalvelin.cd.dao3.PeriodARAPDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodARAP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("periodARAPDao")
public class PeriodARAPDaoImpl extends PeriodAwareDaoImpl<PeriodARAP> implements PeriodARAPDao {

    @Override
    public PeriodARAP findByPeriodAndUnits(AccountingPeriod accountingPeriod, BusinessUnits businessUnits) {
        // The probe holds only the unit and the period, and the first matching record is returned.
        PeriodARAP periodARAP = new PeriodARAP();
        periodARAP.setBusinessUnits(businessUnits);
        periodARAP.setAccountingPeriod(accountingPeriod);
        List<PeriodARAP> results = findByExample(periodARAP);
        if (null != results && results.size() > 0) {
            return results.get(0);
        }
        return null;
    }

    @Override
    public Long countDuplicates(PeriodARAP periodArap) {
        AccountingPeriod accountingPeriod = periodArap.getAccountingPeriod();
        String hql = "select count(o) from PeriodARAP o where o.businessUnits = :businessUnits";
        Map<String, Object> paramValue = new HashMap<>();
        paramValue.put("businessUnits", periodArap.getBusinessUnits());
        // HQL "= :param" with a null value matches no rows, so a missing period has to be tested
        // with "is null".
        if (accountingPeriod == null) {
            hql += " and o.accountingPeriod is null ";
        } else {
            hql += " and o.accountingPeriod = :accountingPeriod";
            paramValue.put("accountingPeriod", periodArap.getAccountingPeriod());
        }
        // For a record that already has an id, the record itself is excluded. Updating record 5
        // with the same unit and period therefore counts only other rows, giving 0 when it is
        // unique.
        if (null != periodArap.getId()) {
            hql += " and o.id <> :id";
            paramValue.put("id", periodArap.getId());
        }
        return (Long) findUnique(hql, paramValue);
    }

    @Override
    public List<PeriodARAP> findUnitBalances(List<BusinessUnits> businessUnits, AccountingPeriod nestBeforePeriod) {
        // The constructor expression builds lightweight PeriodARAP objects that carry only the
        // unit, receivable and payable, not the stored entities.
        String hql = "select new PeriodARAP(bu,o.receivable,o.payable) from " + getEntityClass().getName()
                + " o left join o.businessUnits bu" + " where o.accountingPeriod = :accountingPeriod";
        Map<String, Object> paramValueMap = new HashMap<>();
        paramValueMap.put("accountingPeriod", nestBeforePeriod);
        // With a null or empty unit list the filter is left off, so the balances of every unit in
        // the period are returned.
        if (businessUnits != null && businessUnits.size() != 0) {
            hql += " and o.businessUnits in (:businessUnits)";
            paramValueMap.put("businessUnits", businessUnits);
        }
        return findListByMap(hql, paramValueMap);
    }

}
