package cn.jalvelin.cd.d.service2;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.sys.PeriodAccount;

/**
 * 期末结账服务接口
 */
public interface PeriodAccountService extends GenericDao<PeriodAccount> {

    /**
     * 执行结账
     * @param account 资金账户
     */
    public void settleAccount(FundAccount account);

}
