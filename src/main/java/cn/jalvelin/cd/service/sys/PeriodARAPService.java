/*
 * Binds the generic BaseService operations to PeriodARAP and adds nothing else.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.sys.PeriodARAP;

public interface PeriodARAPService extends BaseService<PeriodARAP> {
}
