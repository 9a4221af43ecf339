/*
 * Looks up and counts per-period fund account records by fund account and accounting period,
 * building the HQL string and its named-parameter map side by side. A null period is matched with
 * is null instead of being bound, because an equality test against null matches no rows.
 */
package cn.jalvelin.cd.dao.impl2;

import cn.jalvelin.cd.dao.sys.PeriodAccountDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("periodAccountDao")
public class PeriodAccountDaoImpl extends PeriodBaseDaoImpl<PeriodAccount> implements  PeriodAccountDao {

	@Override
	public PeriodAccount findByFundAccountAndPeriod(AccountingPeriod accountingPeriod,FundAccount fundAccount) {
		String hql = "select o from " + this.getEntityClass().getName() + " o where o.fundAccount = :fundAccount "; 
		Map<String, Object> paramValue = new HashMap<String,Object>();
		paramValue.put("fundAccount", fundAccount);
		if(null == accountingPeriod){
			hql += " and o.accountingPeriod is null ";
		}else{
			hql += " and o.accountingPeriod = :accountingPeriod";
			paramValue.put("accountingPeriod", accountingPeriod);
		}
		List<PeriodAccount> results = this.findByHql(hql, paramValue);
		// Returns null both when nothing matches and when more than one record matches, so a
		// duplicate looks the same as a missing record to the caller.
		if(null != results && results.size() == 1){
			return results.get(0);
		}else
			return null;
	}

	
	@Override
	public Long countByPeriodAccount(PeriodAccount periodAccount) {
		// periodAccount must not be null; its period picks the is-null or equality branch, as in
		// the lookup above.
		AccountingPeriod accountingPeriod = periodAccount.getAccountingPeriod() ;
		Map<String,Object> paramValue = new HashMap<>();
		String hql = "select count(o) from " + this.getEntityClass().getName() + " o where o.fundAccount = :fundAccount ";
		paramValue.put("fundAccount", periodAccount.getFundAccount());
		if(accountingPeriod == null){
			hql += " and accountingPeriod is null";
		}else{
			hql += " and accountingPeriod =:accountingPeriod";
			paramValue.put("accountingPeriod", accountingPeriod);
		}
		// count(o) comes back as a Long, hence the cast.
		return (Long) this.findSingleResult(hql, paramValue);
	}

	@Override
	public List<PeriodAccount> findByPeriodAndFundAccounts(List<FundAccount> allAccounts, AccountingPeriod nestBeforePeriod) {
		String hql = "from " + this.getEntityClass().getName() + " o where o.accountingPeriod = :accountingPeriod " ;
		Map<String,Object> paramValueMap =new HashMap<String, Object>();
		paramValueMap.put("accountingPeriod", nestBeforePeriod);
		// A null or empty account list drops the account filter and returns every record for the
		// period, instead of binding an empty list.
		if (allAccounts != null && !allAccounts.isEmpty()) {
			hql += " and o.fundAccount in (:fundAccounts) ";
			paramValueMap.put("fundAccounts", allAccounts);
		}
		return findByHql(hql,paramValueMap);
	}
}
