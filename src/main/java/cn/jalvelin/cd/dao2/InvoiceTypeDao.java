/*
 * Counts InvoiceType rows that share the given name, so zero means the name is free. For an entity
 * with id 5 and name "VAT", it counts rows named "VAT" other than row 5. A new entity with a null
 * id is checked against every row.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.InvoiceType;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("invoiceTypeDao")
public class InvoiceTypeDao extends BaseDao<InvoiceType> implements cn.jalvelin.cd.dao.invoice.IInvoiceTypeDao {

	@Override
	public Long countDuplicate(InvoiceType t) {

		String hql = "select count(o) from " + this.getEntityClass().getName()
				+ " o where o.name =:name";
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("name", t.getName());

		if (null != t.getId() ) {
			hql += " and o.id <>:id ";
			paramValueMap.put("id", t.getId());
		}

		return (Long) this.uniqueByHql(hql, paramValueMap);
	}
}
