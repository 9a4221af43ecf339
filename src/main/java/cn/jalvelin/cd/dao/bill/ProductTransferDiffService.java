/*
 * Binds MasterBaseService to ProductTransferDiffMaster bills and adds no members.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;

public interface ProductTransferDiffService extends MasterBaseService<ProductTransferDiffMaster> {}
