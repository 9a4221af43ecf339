/*
 * Binds the generic BaseService operations to PeriodAccount and adds nothing else.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.sys.PeriodAccount;

public interface PeriodAccountService extends BaseService<PeriodAccount> {
}
