/*
 * Implements Combo queries: a name-only duplicate count via HQL, and a by-name search via an
 * example entity.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.base.Combo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("comboDao")
public class ComboDaoImpl extends cn.jalvelin.cd.dao.support.BaseDao<Combo> implements
		cn.jalvelin.cd.dao.base.ComboDao {

	@Override
	public Long countDuplicates(Combo combo) {
		// No id filter is added, so the count includes the record itself when it is already stored
		// under that name.
		String hql = "select count(o) from " + entityClass.getName() + " o where  o.name = :name";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("name", combo.getName());
		return (Long) uniqueByHql(hql, paramValue);
	}

	@Override
	public List<Combo> findByName(String name) {
		Combo o=new Combo();
		o.setName(name);
		return findByExample(o);
	}

}
