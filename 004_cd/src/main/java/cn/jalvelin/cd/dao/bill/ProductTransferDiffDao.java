package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;

/**
 * Differs from ProductTransferSameMasterDao only in the master type bound to BillDao.
 */
public interface ProductTransferDiffDao extends BillDao<ProductTransferDiffMaster> {
}
