package cn.jalvelin.cd.d.service2;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.sys.BusinessType;

/**
 * 业务类型服务类接口
 */
public interface BusinessTypeService extends GenericDao<BusinessType> {
}
