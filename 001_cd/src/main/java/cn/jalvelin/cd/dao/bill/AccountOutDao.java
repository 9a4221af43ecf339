package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IAccountOutDao;
import cn.jalvelin.cd.domain.bill.AccountOutMaster;

import org.springframework.stereotype.Repository;

/**
 * Inherits the date-range summary queries and adds none of its own.
 */
@Repository("accountOutDao")
public class AccountOutDao extends DateRangeSummaryDao<AccountOutMaster> implements IAccountOutDao {

}
