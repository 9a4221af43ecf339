package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;

import java.io.Serializable;

// 库存报溢单
public interface InventoryProfitDao extends ReportBaseService<InventoryProfitMaster> {

    /**
     * 明细所属的单据, 没有时为null
     */
    InventoryProfitMaster findMasterByDetailId(Serializable detailId);
}
