/*
 * Checks Combo names for uniqueness and fetches combos by name through an example probe.
 */
package cn.jalvelin.cd.dao.api.impl;

import cn.jalvelin.cd.dao.api.ComboDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Combo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("comboDao")
public class ComboDaoImpl extends BaseDao<Combo> implements ComboDao {

    @Override
    public Long countDuplicate(Combo p) {
        // Only the name is compared and no id is excluded, so a stored combo checked against
        // itself counts at least 1.
        String hql = "select count(o) from " + entityClass.getName() + " o where  o.name = :name";
        Map<String, Object> paramValue = new HashMap<String, Object>();
        paramValue.put("name", p.getName());
        return (Long) findUnique(hql, paramValue);
    }

    @Override
    public List<Combo> findByName(String name) {
        Combo combo = new Combo();
        // Only name is set on the probe passed to findByExample.
        combo.setName(name);
        List<Combo> list = findByExample(combo);
        return list;
    }
}
