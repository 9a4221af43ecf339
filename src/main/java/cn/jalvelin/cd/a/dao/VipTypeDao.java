/*
 * Adds a duplicate count and a name lookup returning a list of VipType to GenericDao's operations.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.VipType;

import java.util.List;

public interface VipTypeDao extends GenericDao<VipType> {
    /**
     * 功能描述：统计会员类型名称是否被占用
     * @param vipType
     * @return
     */
    Long countDuplicate(VipType vipType);

    List<VipType> findByName(String name);


}
