package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;

/**
 * 同价调拨单
 */
public interface ProductTransferSameMasterDao extends BillDao<ProductTransferSameMaster> {
}
