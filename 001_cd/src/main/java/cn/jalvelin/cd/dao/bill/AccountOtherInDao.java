package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IAccountOtherInDao;
import cn.jalvelin.cd.domain.bill.AccountOtherInMaster;

import org.springframework.stereotype.Repository;

/**
 * Inherits the date-range summary queries and adds none of its own.
 */
@Repository("accountOtherInDao")
public class AccountOtherInDao extends DateRangeSummaryDao<AccountOtherInMaster> implements IAccountOtherInDao {

}
