/*
 * Bill DAO for AccountOtherInMaster, joining BillStatisticsBaseDao's amount sums with BillService.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.AccountOtherInMaster;

public interface AccountOtherInDao extends BillStatisticsBaseDao<AccountOtherInMaster>, BillService<AccountOtherInMaster> {
}
