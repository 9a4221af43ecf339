/*
 * Gives StateSummaryDao two HQL strings that total paid per fund account over account-out bills
 * dated in [startDate, endDate).
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao2.StateSummaryDao;
import cn.jalvelin.cd.domain.bill.AccountOutMaster;

import org.springframework.stereotype.Repository;

/**
 * AccountOutMaster 单据DAO
 */
@Repository("accountOutDao")
public class AccountOutDao extends StateSummaryDao<AccountOutMaster> implements cn.jalvelin.cd.dao.bill.AccountOutDao {

	public AccountOutDao() {
		String hql = "select new cn.jalvelin.cd.vo.LongBigDecimalVO(o.fundAccount.id,sum(o.paid) as amount) from AccountOutMaster o"
				+ " where o.billDate >=:startDate and o.billDate <:endDate";
		sumHql = hql + " group by o.fundAccount";
		// The state list is applied in the where clause, before grouping, so it filters bills
		// rather than account totals.
		sumByStateHql = hql + " and o.state in (:state) group by o.fundAccount";
	}
}
