package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.AccountOtherOutMaster;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 其它支出单据 接口
 */
public interface IAccountOtherOutService extends IBaseService<AccountOtherOutMaster> {
}
