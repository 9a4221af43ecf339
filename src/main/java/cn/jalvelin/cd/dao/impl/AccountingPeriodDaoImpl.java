/*
 * Stores and looks up accounting periods through the inherited BaseDao query helpers, with HQL
 * built from the entity class name. A period named "initPeriod" acts as the starting period:
 * createInitPeriod saves it with state 1, findInitPeriod finds it by name, and createDefaultPeriod
 * removes it. findActivePeriod treats state 1 as active. findLatestBefore picks a period by its
 * end date.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.dao3.AccountingPeriodDao;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("accountingPeriodDao")
public class AccountingPeriodDaoImpl extends BaseDao<AccountingPeriod> implements AccountingPeriodDao {

    @Override
    public AccountingPeriod findActivePeriod() {
        // A result counts only when exactly one period has state 1; no match or several matches
        // both give null.
        List<AccountingPeriod> ret = findByNamedParam(
                "from " + entityClass.getName() + " o where o.state=:state", "state", 1);
        int periodsSize = ret.size();
        if (ret != null && periodsSize > 0) {
            if (periodsSize == 1) {
                return ret.get(0);
            }
        }
        return null;
    }

    @Override
    public void createDefaultPeriod() {
        // Deletes the period named "initPeriod", which createInitPeriod sets and findInitPeriod
        // searches for.
        super.updateByNamedParamArray("delete from " + getEntityClass().getName() + " o where o.name in (:name)", "name", new Object[]{"initPeriod"});
    }

    @Override
    public AccountingPeriod createInitPeriod(Date date) {
        // The date is used as both start and end, so the initial period covers a single day.
        AccountingPeriod accountingPeriod = new AccountingPeriod("initPeriod", date, date);
        // Year and month come from the date argument.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        accountingPeriod.setYear(String.valueOf(c.get(Calendar.YEAR)));
        // Calendar.MONTH counts from zero, so a March date gives 2 + 1 = "3".
        accountingPeriod.setMonth(String.valueOf(c.get(Calendar.MONTH) + 1));
        // State 1 is the value findActivePeriod searches for, so this period can be found as the
        // active one.
        accountingPeriod.setState(1);
        save(accountingPeriod);
        return accountingPeriod;
    }

    @Override
    public AccountingPeriod findLatestBefore(Date startBillTime) {
        // The end date bound is inclusive, and sorting by end descending puts the latest such
        // period first.
        String hql = "select o from " + getEntityClass().getName() + " o where o.end <=:endDate order by o.end desc";
        List<AccountingPeriod> results = findByNamedParam(hql, "endDate", startBillTime);
        if (null != results && results.size() > 0) {
            return results.get(0);
        }
        return null;
    }

    @Override
    public AccountingPeriod findInitPeriod() {
        // Only the name is set on the probe, and the first match is returned.
        AccountingPeriod searchModel = new AccountingPeriod();
        searchModel.setName("initPeriod");
        List<AccountingPeriod> results = findByExample(searchModel);
        if (null != results && results.size() > 0) {
            return results.get(0);
        }
        return null;
    }

}
