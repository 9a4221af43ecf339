package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.AccountTransferMaster;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 转账单 接口
 */
public interface IAccountTransferService extends IBaseService<AccountTransferMaster> {
}
