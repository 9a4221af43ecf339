package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.AccountOtherOutMaster;

//@formatter:off
/**
 * 其他出账单服务
 */
//@formatter:on
public interface AccountOtherOutService extends BillService<AccountOtherOutMaster> {

}
