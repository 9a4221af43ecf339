/*
 * MasterBaseService for ProductTransferDiffMaster that adds a lookup from a detail id to its bill.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;

import java.io.Serializable;

public interface ProductTransferDiffDao extends MasterBaseService<ProductTransferDiffMaster> {

    /**
     * 明细所属的单据, 没有时为null
     */
    ProductTransferDiffMaster findMasterByDetailId(Serializable detailId);
}
