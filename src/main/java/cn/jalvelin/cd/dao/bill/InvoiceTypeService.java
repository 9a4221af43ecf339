/*
 * Adds a duplicate count by type to GenericDao for InvoiceType records.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.InvoiceType;

public interface InvoiceTypeService extends GenericDao<InvoiceType> {

	/**
	 * 根据发票类型统计重复对象
	 * 
	 * @param type
	 * @return
	 */
	Long countByType(InvoiceType type);

}
