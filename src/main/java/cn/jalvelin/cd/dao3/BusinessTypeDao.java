/*
 * Declares the BusinessType data-access contract, adding nothing beyond the GenericDao operations.
 */
package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.BusinessType;

public interface BusinessTypeDao extends GenericDao<BusinessType> {

}
