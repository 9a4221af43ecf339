package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.AccountInMaster;

// 收款单
public interface AccountInDao extends BillStatisticsBaseDao<AccountInMaster>, ReportBaseService<AccountInMaster> {
}
