package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IAccountInDao;
import cn.jalvelin.cd.domain.bill.AccountInMaster;

import org.springframework.stereotype.Repository;

/**
 * Inherits the date-range summary queries and adds none of its own.
 */
@Repository("accountInDao")
public class AccountInDao extends DateRangeSummaryDao<AccountInMaster> implements IAccountInDao {

}
