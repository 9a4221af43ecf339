package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.AccountOtherInMaster;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 其它收入单据 接口
 */
public interface IAccountOtherInService extends IBaseService<AccountOtherInMaster> {
}
