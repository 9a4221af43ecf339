package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.AccountOtherInMaster;

//@formatter:off
/**
 * 其他入账单服务
 */
//@formatter:on
public interface AccountOtherInService extends BillService<AccountOtherInMaster> {

}
