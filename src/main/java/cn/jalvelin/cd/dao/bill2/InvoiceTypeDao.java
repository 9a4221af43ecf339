/*
 * Typed base service for invoice types, adding no operations.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.base.InvoiceType;

public interface InvoiceTypeDao extends BaseService<InvoiceType> {
}
