package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.VipType;

/**
 * Data access for VipType.
 */
public interface VipTypeDao extends GenericDao<VipType> {

    public BaseDao<VipType> getCardOptions();

    /**
     * Single type looked up by name.
     */
    public VipType findByTypeName(String vipType);
}
