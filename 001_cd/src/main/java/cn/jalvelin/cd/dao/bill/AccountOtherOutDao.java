package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IAccountOtherOutDao;
import cn.jalvelin.cd.domain.bill.AccountOtherOutMaster;

import org.springframework.stereotype.Repository;

/**
 * Inherits the date-range summary queries and adds none of its own.
 */
@Repository("accountOtherOutDao")
public class AccountOtherOutDao extends DateRangeSummaryDao<AccountOtherOutMaster> implements IAccountOtherOutDao {

}
