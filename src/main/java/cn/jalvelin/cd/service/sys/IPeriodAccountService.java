package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.PeriodAccount;
import cn.jalvelin.cd.service.IBaseService;

/*******************************************************************************
 * 会计期间资金情况
 * 
 */
public interface IPeriodAccountService extends IBaseService<PeriodAccount> {

}
