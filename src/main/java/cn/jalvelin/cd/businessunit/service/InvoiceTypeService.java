/*
 * Spring service that handles invoice types through the generic CRUD base class, supplying
 * invoiceTypeDao as its data access and rejecting a type that findIdByType already reports, both
 * in checkLogic and in mergeWithDbRecord.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.InvoiceTypeDao;
import cn.jalvelin.cd.domain.base.InvoiceType;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.util.exception.MessageException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("invoiceTypeService")
public class InvoiceTypeService extends AbstractCrudService<InvoiceType> implements cn.jalvelin.cd.service.bill.InvoiceTypeService {
	private InvoiceTypeDao invoiceTypeDao;

	@Resource
	public void setInvoiceTypeDao(InvoiceTypeDao invoiceTypeDao) {
		this.invoiceTypeDao = invoiceTypeDao;
	}

	@Override
	public GenericDao<InvoiceType> getCardOptions() {
		return invoiceTypeDao;
	}

	@Override
	protected void checkLogic(InvoiceType t) {
		// The type must be unique. Save throws here directly, and update goes through
		// checkDuplicate with the same count.
		if (invoiceTypeDao.findIdByType(t) > 0) {
			throw new MessageException("pss.exception.exist","pss.invoicetype");
		}
		super.checkLogic(t);
	}

	@Override
	protected InvoiceType mergeWithDbRecord(InvoiceType t) {
		// The same count as in checkLogic, but on this path checkDuplicate decides, before the
		// base class merges the record.
		Long duplicates=invoiceTypeDao.findIdByType(t);
		checkDuplicate(duplicates,"pss.invoicetype");
        return (InvoiceType) super.mergeWithDbRecord(t);
	}
}
