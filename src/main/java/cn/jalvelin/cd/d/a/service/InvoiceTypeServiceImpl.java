/*
 * Manages invoice types through the shared CRUD base, whose validate and canUpdate hooks are
 * routed here. Insert throws the exist error as soon as the DAO counts a duplicate. Update hands
 * the count to the base's assertNotExist before running the base update check. isChanged treats a
 * record as changed only when its name differs from the stored one.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.IInvoiceTypeDao;
import cn.jalvelin.cd.service.bill.InvoiceTypeService;
import cn.jalvelin.cd.domain.base.InvoiceType;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;
import cn.jalvelin.cd.util.exception.BusinessException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("invoiceTypeService")
public class InvoiceTypeServiceImpl extends AbstractCrudService implements
		InvoiceTypeService {

	private IInvoiceTypeDao invoiceTypeDao;

	@Resource
	public void setInvoiceTypeDao(IInvoiceTypeDao invoiceTypeDao) {
		this.invoiceTypeDao = invoiceTypeDao;
	}
	
	@Override
	public GenericDao<InvoiceType> getDao() {
		return invoiceTypeDao;
	}

	protected Boolean validateInsert(InvoiceType invoiceType) {
		if(invoiceTypeDao.countDuplicates(invoiceType)> 0)
			throw new BusinessException("pss.exception.exist","pss.invoicetype");
		return super.validate(invoiceType);
	}

	protected Boolean validateUpdate(InvoiceType invoiceType) {
		Long duplicates = invoiceTypeDao.countDuplicates(invoiceType);
		assertNotExist(duplicates,"pss.invoicetype");
		return super.canUpdate(invoiceType);
	}

	protected boolean isNameChanged(InvoiceType invoiceType,
			InvoiceType dbRecord) {
		// Calls equals on the incoming name, so that name must not be null.
		return !invoiceType.getName().equals(dbRecord.getName());
	}

	@Override
	protected boolean isChanged(Object entity, Object dbRecord) {
		return isNameChanged((InvoiceType)entity, (InvoiceType)dbRecord);
	}

	@Override
	protected Boolean canUpdate(Object entity) {
		return validateUpdate((InvoiceType)entity);
	}

	@Override
	protected Boolean validate(Object entity) {
		return validateInsert((InvoiceType)entity);
	}
}
