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
	protected void checkAndSave(InvoiceType t) {
		// The type must be unique. Save throws here directly, and update goes through
		// checkDuplicate with the same count.
		if (invoiceTypeDao.countByType(t) > 0) {
			throw new MessageException("pss.exception.exist","pss.invoicetype");
		}
		super.checkAndSave(t);
	}

	@Override
	protected InvoiceType checkAndUpdate(InvoiceType t) {
		Long duplicates=invoiceTypeDao.countByType(t);
		checkDuplicate(duplicates,"pss.invoicetype");
        return (InvoiceType) super.checkAndUpdate(t);
	}
}
