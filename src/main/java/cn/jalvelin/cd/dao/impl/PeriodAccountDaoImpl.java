/*
 * Reads and checks per-period fund account records, each keyed by a fund account and an accounting
 * period. It builds on the period-aware base DAO. HQL strings grow by appended clauses, and their
 * named parameters are gathered in a map that is passed to findListByMap or findUnique.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.impl2.PeriodAwareDaoImpl;
import cn.jalvelin.cd.dao3.PeriodAccountDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("periodAccountDao")
public class PeriodAccountDaoImpl extends PeriodAwareDaoImpl<PeriodAccount> implements PeriodAccountDao {

    @Override
    public PeriodAccount findByPeriodAndFund(AccountingPeriod accountingPeriod, FundAccount fundAccount) {
        String hql = "select o from " + getEntityClass().getName() + " o where o.fundAccount = :fundAccount ";
        Map<String, Object> paramValue = new HashMap<>();
        paramValue.put("fundAccount", fundAccount);
        // A null period is matched with "is null", because "= :param" bound to null matches
        // nothing.
        if (null == accountingPeriod) {
            hql += " and o.accountingPeriod is null ";
        } else {
            hql += " and o.accountingPeriod = :accountingPeriod";
            paramValue.put("accountingPeriod", accountingPeriod);
        }
        List<PeriodAccount> results = findListByMap(hql, paramValue);
        // A record is returned only if exactly one row matches; zero or several matches give null.
        if (null != results && results.size() == 1) {
            return results.get(0);
        }
        return null;
    }

    @Override
    public Long countDuplicates(PeriodAccount periodAccount) {
        AccountingPeriod accountingPeriod = periodAccount.getAccountingPeriod();
        Map<String, Object> paramValue = new HashMap<>();
        // No id is excluded, so a record that is already stored is included in its own count.
        String hql = "select count(o) from " + getEntityClass().getName() + " o where o.fundAccount = :fundAccount ";
        paramValue.put("fundAccount", periodAccount.getFundAccount());
        if (accountingPeriod == null) {
            hql += " and accountingPeriod is null";
        } else {
            hql += " and accountingPeriod =:accountingPeriod";
            paramValue.put("accountingPeriod", accountingPeriod);
        }
        return (Long) findUnique(hql, paramValue);
    }

    @Override
    public List<PeriodAccount> findFundBalances(List<FundAccount> allAccounts, AccountingPeriod nestBeforePeriod) {
        // Full PeriodAccount entities are returned, unlike the constructor projection used for
        // unit balances.
        String hql = "from " + getEntityClass().getName() + " o where o.accountingPeriod = :accountingPeriod ";
        Map<String, Object> paramValueMap = new HashMap<>();
        paramValueMap.put("accountingPeriod", nestBeforePeriod);

        // A null or empty account list leaves the filter off, so every fund account's record in
        // the period is returned.
        if (allAccounts != null && !allAccounts.isEmpty()) {
            hql += " and o.fundAccount in (:fundAccounts) ";
            paramValueMap.put("fundAccounts", allAccounts);
        }
        return findListByMap(hql, paramValueMap);
    }

}
