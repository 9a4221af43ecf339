package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.api.VipTypeDao;
import cn.jalvelin.cd.dao.support.BaseDaoImpl;
import cn.jalvelin.cd.domain.base.VipType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("vipTypeDao")
public class VipTypeDaoImpl extends BaseDaoImpl<VipType> implements VipTypeDao{

    @Override
    public Long countByName(VipType vipType) {
        // Counts all types with this name. No id is excluded, so a check on an existing type
        // counts that type itself.
        String hql = "select count(o) from " + entityClass.getName() + " o where  o.name = :name";
        Map<String, Object> paramValue = new HashMap();
        paramValue.put("name", vipType.getName());
        return (Long) findUniqueByHql(hql, paramValue);
    }

    @Override
    public List<VipType> findByName(String name) {
        // A new VipType with only the name set serves as the search example.
        VipType type = new VipType();
        type.setName(name);
        return findByExample(type);
    }

}
