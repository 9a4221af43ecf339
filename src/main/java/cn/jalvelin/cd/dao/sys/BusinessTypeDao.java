/*
 * Generic DAO contract for business types, adding no methods of its own.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.BusinessType;

public interface BusinessTypeDao extends GenericDao<BusinessType> {

}
