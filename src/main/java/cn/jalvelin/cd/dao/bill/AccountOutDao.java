package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.AccountOutMaster;

// 付款单
public interface AccountOutDao extends BillStatisticsBaseDao<AccountOutMaster>, ReportBaseService<AccountOutMaster> {
}
