/*
 * Account-common service contract bound to AccountOutMaster bills.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.AccountOutMaster;

/**
 * 付款单 接口
 */
public interface IAccountOutService extends IAccountCommonService<AccountOutMaster> {
    /**
     * Returns the AccountOutMaster for the id, given Long bankCharges and reductionAmount values.
     */
    AccountOutMaster getAccountOutMaster(Long id, Long bankCharges, Long reductionAmount);
}
