package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.AccountOtherInMaster;

import org.springframework.stereotype.Repository;

/**
 * Date range totals come from DateRangeDao; this class only sets the bean name.
 */
@Repository("accountOtherInDao")
public class AccountOtherInDao extends DateRangeDao<AccountOtherInMaster> implements cn.jalvelin.cd.dao.bill.AccountOtherInDao {
}
