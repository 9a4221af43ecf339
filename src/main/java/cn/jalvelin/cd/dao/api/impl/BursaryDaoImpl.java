/*
 * Looks up Bursary records for uniqueness checks and for single-record fetches by item or by name,
 * each built as a query over the entity class supplied by NamedBaseDao.
 */
package cn.jalvelin.cd.dao.api.impl;

import cn.jalvelin.cd.dao.api.BursaryDao;
import cn.jalvelin.cd.dao.support.NamedBaseDao;
import cn.jalvelin.cd.domain.base.Bursary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("bursaryDao")
public class BursaryDaoImpl extends NamedBaseDao<Bursary> implements BursaryDao {

    @Override
    public Long countDuplicate(Bursary p) {
        // A clash on either name or item is enough to be counted; for an unsaved Bursary with a
        // null id, every such row is counted.
        String hql = "select count(o) from " + entityClass.getName() + " o where ( o.name = :name or o.item = :item ) ";
        Map<String, Object> paramValue = new HashMap<String, Object>();
        paramValue.put("name", p.getName());
        paramValue.put("item", p.getItem());
        if (null != p.getId()) {
            hql += " and o.id <> :id";
            paramValue.put("id", p.getId());

        }
        return (Long) findUnique(hql, paramValue);
    }

    @Override
    public Bursary findByItem(String item) {
        List<Bursary> p = findByNamedParam("from " + entityClass.getName() + " o where o.item=:item", "item", item);
        if (p != null && p.size() > 0)
            return p.get(0);
        return null;
    }

	@Override
	public Bursary findByCode(String name) {
		List<Bursary> p = findByNamedParam("from "+ entityClass.getName() + " o where o.name=:name", "name", name);
		// Filters on the name property, not on a code field; with no order clause, which of
		// several matches comes first is not fixed by the query.
		if(p != null && p.size() > 0) return p.get(0);
		return null;
	}
}
