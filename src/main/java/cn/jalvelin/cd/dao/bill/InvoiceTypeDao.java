package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.InvoiceType;

// 发票类型
public interface InvoiceTypeDao extends GenericDao<InvoiceType> {
    /**
     * Counts the other invoice types with the same name (the name says id, it returns a count).
     */
    Long findIdByType(InvoiceType invoiceType);
}
