package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.AccountOutMaster;

/**
 * 付款单service接口
 */
public interface AccountOutService extends AccountBillService<AccountOutMaster> {

    /**
     * 根据进货单生成付款单(未付清时), 付清时为null
     */
    AccountOutMaster findAccountOut(Long masterId, Long accountId, Long empId);
}
