/*
 * Binds MasterBaseService to ProductTransferSameMaster bills and adds no members.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;

public interface ProductTransferSameService extends MasterBaseService<ProductTransferSameMaster> {}
