/*
 * Service for invoice types that follows the same hook pattern as the other services above. A save
 * throws a business exception when the DAO reports any duplicate, while an update passes the count
 * to the inherited checkDuplicate. isChanged compares names only, and each untyped hook casts its
 * argument to InvoiceType before dispatching.
 */
package cn.jalvelin.cd.service.base.impl;

import cn.jalvelin.cd.do_.BaseDao;
import cn.jalvelin.cd.do_.if_.InvoiceTypeDao;
import cn.jalvelin.cd.domain.base.InvoiceType;
import cn.jalvelin.cd.service.bill.IInvoiceTypeService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.util.int_.BusinessException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("invoiceTypeService")
public class InvoiceTypeServiceImpl extends BaseServiceImpl implements IInvoiceTypeService {

    private InvoiceTypeDao invoiceTypeDao;

    @Resource
    public void setInvoiceTypeDao(InvoiceTypeDao invoiceTypeDao) {
        this.invoiceTypeDao = invoiceTypeDao;
    }

    @Override
    public BaseDao<InvoiceType> getBaseDao() {
        return (BaseDao) invoiceTypeDao;
    }

    protected Boolean validateSave(InvoiceType t) {
        // Any positive count (for example 1) stops the save, while 0 falls through to the
        // inherited beforeSave.
        if (invoiceTypeDao.countDuplicate(t) > 0) {
            throw new BusinessException("pss.exception.exist", new String[]{"pss.invoicetype"});
        }
        return super.beforeSave(t);
    }

    /**校验发票类型更新**/
    protected Boolean validateUpdate(InvoiceType t) {
        // Leaves the reject decision to the inherited checkDuplicate, then returns whatever
        // super.beforeUpdate returns.
        Long duplicates = invoiceTypeDao.countDuplicate(t);
        checkDuplicate(duplicates, "pss.invoicetype");
        return super.beforeUpdate(t);
    }

    protected boolean isChanged(InvoiceType t, InvoiceType dbRecord) {
        // A null incoming name throws a NullPointerException, and every field other than the name
        // is ignored.
        return !t.getName().equals(dbRecord.getName());
    }

    @Override
    protected boolean isChanged(Object x0, Object x1) {
        return isChanged((InvoiceType) x0, (InvoiceType) x1);
    }

    @Override
    protected Boolean beforeUpdate(Object x0) {
        return validateUpdate((InvoiceType) x0);
    }

    @Override
    protected Boolean beforeSave(Object x0) {
        return validateSave((InvoiceType) x0);
    }
}
