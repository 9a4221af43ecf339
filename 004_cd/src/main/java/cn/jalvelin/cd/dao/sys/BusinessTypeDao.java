package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.sys.BusinessType;

/**
 * Business type persistence; every operation comes unchanged from BaseDao.
 */
public interface BusinessTypeDao extends BaseDao<BusinessType> {

}
