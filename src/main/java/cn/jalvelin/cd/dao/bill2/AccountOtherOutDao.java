package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao2.StateSummaryDao;
import cn.jalvelin.cd.domain.bill.AccountOtherOutMaster;

import org.springframework.stereotype.Repository;

/**
 * Date range totals (paid per fund account) come from StateSummaryDao; this class gives their HQL.
 */
@Repository("accountOtherOutDao")
public class AccountOtherOutDao extends StateSummaryDao<AccountOtherOutMaster> implements cn.jalvelin.cd.dao.bill.AccountOtherOutDao {

	public AccountOtherOutDao() {
		String hql = "select new cn.jalvelin.cd.vo.LongBigDecimalVO(o.fundAccount.id,sum(o.paid) as amount) from AccountOtherOutMaster o"
				+ " where o.billDate >=:startDate and o.billDate <:endDate";
		sumHql = hql + " group by o.fundAccount";
		sumByStateHql = hql + " and o.state in (:state) group by o.fundAccount";
	}
}
