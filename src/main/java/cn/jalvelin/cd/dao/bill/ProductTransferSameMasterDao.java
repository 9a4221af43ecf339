package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;

import java.io.Serializable;

/**
 * 同价调拨单
 */
public interface ProductTransferSameMasterDao extends MasterBaseService<ProductTransferSameMaster> {

    /**
     * 明细所属的单据, 没有时为null
     */
    ProductTransferSameMaster findMasterByDetailId(Serializable detailId);
}
