package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.InvoiceType;

// 发票类型
public interface InvoiceTypeDao extends GenericDao<InvoiceType> {
    /**
     * Looks up by a whole InvoiceType object and returns just its id.
     */
    Long findIdByType(InvoiceType invoiceType);
}
