/*
 * Account-in bill service: the account bill contract fixed to AccountInMaster, plus two lookups.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.AccountInMaster;
import cn.jalvelin.cd.vo.BillBaseInfo;

import java.util.List;

//@formatter:off
/**
 * 收款接口
 */
//@formatter:on
public interface AccountInService extends AccountBillService<AccountInMaster> {

    /**
     * Looks up one AccountInMaster by unit, fund account and warehouse ids, giving a single result
     * rather than a list.
     */
    AccountInMaster findAccountIn(Long unitId, Long fundAccountId, Long warehouseId);

    /**
     * Returns BillBaseInfo rows for one customer id.
     */
    List<BillBaseInfo> findUnfinishedCommonMasters(Long customerId);
}
