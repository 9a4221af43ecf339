package cn.jalvelin.cd.d.service2;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.sys.PeriodARAP;

/**
 * 期初应收应付服务类接口
 */
public interface PeriodARAPService extends GenericDao<PeriodARAP> {
}
