/*
 * PeriodARAP service with no operations beyond the generic IBaseService ones.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.PeriodARAP;
import cn.jalvelin.cd.service.IBaseService;

public interface IPeriodARAPService extends IBaseService<PeriodARAP>{

}
