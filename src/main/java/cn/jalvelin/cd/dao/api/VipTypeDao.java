/*
 * Declares data access for VipType: a Long count keyed on an entity, and a list lookup by name.
 */
package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.VipType;

import java.util.List;

public interface VipTypeDao extends BaseDao<VipType> {

    public Long countByName(VipType entity);

    public List<VipType> findByName(String name);

}
