package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao2.StateSummaryDao;
import cn.jalvelin.cd.domain.bill.AccountInMaster;

import org.springframework.stereotype.Repository;

/**
 * Date range totals (paid per fund account) come from StateSummaryDao; this class gives their HQL.
 */
@Repository("accountInDao")
public class AccountInDao extends StateSummaryDao<AccountInMaster> implements cn.jalvelin.cd.dao.bill.AccountInDao {

	public AccountInDao() {
		String hql = "select new cn.jalvelin.cd.vo.LongBigDecimalVO(o.fundAccount.id,sum(o.paid) as amount) from AccountInMaster o"
				+ " where o.billDate >=:startDate and o.billDate <:endDate";
		sumHql = hql + " group by o.fundAccount";
		sumByStateHql = hql + " and o.state in (:state) group by o.fundAccount";
	}
}
