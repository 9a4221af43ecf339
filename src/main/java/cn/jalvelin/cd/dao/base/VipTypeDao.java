/*
 * Declares a duplicate count and a by-name list search for VIP types.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.VipType;

import java.util.List;

public interface VipTypeDao extends GenericDao<VipType> {

    public abstract Long countDuplicates(VipType vipType);

    public abstract List<VipType> findByName(String name);

}
