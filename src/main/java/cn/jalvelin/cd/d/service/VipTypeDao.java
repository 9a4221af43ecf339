/*
 * VipType data access with a lookup by type name and card options typed with the other GenericDao.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.VipType;

public interface VipTypeDao extends GenericDao<VipType> {

    public cn.jalvelin.cd.dao.GenericDao<VipType> getCardOptions();

    public VipType findByTypeName(String vipType);
}
