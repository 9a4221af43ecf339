/*
 * Repository for Combo with a name count through HQL and a name lookup through a probe passed to
 * findByExample.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.a.dao.ComboDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Combo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("comboDao")
public class ComboDaoImpl extends BaseDao<Combo> implements ComboDao {

    @Override
    public Long countByName(Combo combo) {
        // No id exclusion here, so a saved combo checked against its own unchanged name counts 1,
        // not 0.
        String hql = "select count(o) from " + entityClass.getName() + " o where  o.name = :name";
        Map<String, Object> paramValue = new HashMap<>();
        paramValue.put("name", combo.getName());
        return (Long) findUnique(hql, paramValue);
    }

    @Override
    public List<Combo> findByName(String name) {
        Combo combo=new Combo();
        combo.setName(name);
        // The probe has only name set, so the match is on name alone.
        return this.findByExample(combo);
    }


}
