package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 资金账户Service层接口
 */
public interface IFundAccountService extends IBaseService<FundAccount> {
}
