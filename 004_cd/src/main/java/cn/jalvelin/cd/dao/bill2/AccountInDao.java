package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.AccountInMaster;

import org.springframework.stereotype.Repository;

/**
 * Date range totals come from DateRangeDao; this class only sets the bean name.
 */
@Repository("accountInDao")
public class AccountInDao extends DateRangeDao<AccountInMaster> implements cn.jalvelin.cd.dao.bill.IAccountInDao {
}
