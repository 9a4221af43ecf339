/*
 * Repository for Bursary on BaseHibernateEntityDao, answering a duplicate count over name or item
 * and first-match lookups by item or by name through named-parameter HQL.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.a.dao.BursaryDao;
import cn.jalvelin.cd.dao.support.BaseHibernateEntityDao;
import cn.jalvelin.cd.domain.base.Bursary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@SuppressWarnings("rawtypes")
@Repository("bursaryDao")
public class BursaryDaoImpl extends BaseHibernateEntityDao<Bursary> implements BursaryDao {


    @Override
    public Long countDuplicate(Bursary bursary) {
        // Parentheses keep the or together so the id exclusion appended below applies to both the
        // name and item matches; without them a record's own name match would still be counted.
        String hql = "select count(o) from " + this.entityClass.getName() + " o where ( o.name = :name or o.item = :item ) ";
        Map<String, Object> paramValue = new HashMap<>();
        paramValue.put("name", bursary.getName());
        paramValue.put("item", bursary.getItem());
        // Id exclusion for edits: e.g. bursary 9 with name 'A' and item 'B1' counts only other
        // rows having either value.
        if (null != bursary.getId()) {
            hql += " and o.id <> :id";
            paramValue.put("id", bursary.getId());
        }
        return (Long) findUnique(hql, paramValue);
    }

    @Override
    public Bursary findByItem(String item) {
        List<Bursary> bursaries=findByNamedParam("from " + this.entityClass.getName() + " o where o.item=:item","item",item);
        if (bursaries!=null && bursaries.size()>0){
            // Several matches return the first in query order; none returns null.
            return bursaries.get(0);
        }
        return null;
    }

    @Override
    public Bursary findByName(String name) {
        List<Bursary> bursaries=findByNamedParam("from " + this.entityClass.getName() + " o where o.name=:name","name",name);
        if (bursaries!=null && bursaries.size()>0){
            // Same first-match rule as findByItem, keyed on name.
            return bursaries.get(0);
        }
        return null;
    }


}
