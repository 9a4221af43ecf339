/*
 * Implements the Bursary queries on HibernateListDao, each built as HQL from the entity class name
 * with named parameters. countDuplicates matches on either of two fields, while findByItem and
 * findByName return the first matching row or null.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.base.Bursary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("bursaryDao")
public class BursaryDaoImpl extends cn.jalvelin.cd.dao.support.HibernateListDao<Bursary> implements
		cn.jalvelin.cd.dao.base.BursaryDao {

	@Override
	public Long countDuplicates(Bursary bursary) {
		// A row clashes if it shares the name or the item, e.g. a new bursary with item 01 counts
		// an existing row with item 01 even when the names differ; with an id set, that row itself
		// is excluded.
		String hql = "select count(o) from " + entityClass.getName() + " o where ( o.name = :name or o.item = :item ) ";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("name", bursary.getName());
		paramValue.put("item", bursary.getItem());
		if (null != bursary.getId()) {
			hql += " and o.id <> :id";
			paramValue.put("id", bursary.getId());
		}
		return (Long) uniqueByHql(hql, paramValue);
	}

	@Override
	public Bursary findByItem(String item) {
		// Several matches are not an error here: the first element of the returned list is taken.
		List<Bursary> bursaries=findByNamedParam("from " + entityClass.getName() + " o where o.item=:item", "item", item);
		if(bursaries!=null&&bursaries.size()>0){
			return bursaries.get(0);
		}
		return null;
	}

	@Override
	public Bursary findByName(String name) {
		List<Bursary> bursaries=findByNamedParam("from " + entityClass.getName() + " o where o.name=:name", "name", name);
		if(bursaries!=null&&bursaries.size()>0){
			return bursaries.get(0);
		}
		return null;
	}

}
