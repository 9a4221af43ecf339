/*
 * Account-common service contract bound to AccountInMaster bills.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.AccountInMaster;

public interface IAccountInService extends IAccountCommonService<AccountInMaster> {
    /**
     * Returns an AccountInMaster for the id, given Long actualAmount and prepayment values.
     */
    AccountInMaster getAccountOutMaster(Long id, Long actualAmount, Long prepayment);
}
