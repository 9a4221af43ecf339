package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.InventoryLossMaster;

import java.io.Serializable;

// 库存报损单
public interface InventoryLossDao extends ReportBaseService<InventoryLossMaster> {

    /**
     * 明细所属的单据, 没有时为null
     */
    InventoryLossMaster findMasterByDetailId(Serializable detailId);
}
