package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.InvoiceType;

/**
 * 发票类型
 */
public interface InvoiceTypeService extends GenericDao<InvoiceType> {
}
