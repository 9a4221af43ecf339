package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.AccountOtherOutMaster;

import org.springframework.stereotype.Repository;

/**
 * Date range totals come from DateRangeDao; this class only sets the bean name.
 */
@Repository("accountOtherOutDao")
public class AccountOtherOutDao extends DateRangeDao<AccountOtherOutMaster> implements cn.jalvelin.cd.dao.bill.AccountOtherOutDao {
	
}
