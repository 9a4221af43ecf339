package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.InvoiceType;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 发票类型 接口
 */
public interface IInvoiceTypeService extends IBaseService<InvoiceType> {
}
