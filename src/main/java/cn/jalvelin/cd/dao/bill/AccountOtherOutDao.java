/*
 * Bill DAO for AccountOtherOutMaster, joining BillStatisticsBaseDao's amount sums with
 * BillService.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.AccountOtherOutMaster;

public interface AccountOtherOutDao extends BillStatisticsBaseDao<AccountOtherOutMaster>, BillService<AccountOtherOutMaster> {
}
