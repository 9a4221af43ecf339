/*
 * Counts invoice types whose names clash, for a name-uniqueness check.
 */
package cn.jalvelin.cd.dao.api.impl;

import cn.jalvelin.cd.dao.bill.InvoiceTypeDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.InvoiceType;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("invoiceTypeDao")
public class InvoiceTypeDaoImpl extends BaseDao<InvoiceType> implements
		InvoiceTypeDao {

	@Override
	public Long findIdByType(InvoiceType t) {
		// Despite its name, this returns a count, not an id. For example, renaming the type with
		// id 3 to a name already held by id 4 gives 1.
		String hql = "select count(o) from " + getEntityClass().getName() + " o where o.name =:name";
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("name", t.getName());
		if (null != t.getId()) {
			hql += " and o.id <>:id ";
			paramValueMap.put("id", t.getId());
		}
		return (Long) findUnique(hql, paramValueMap);
	}

}
