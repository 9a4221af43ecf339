package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;

/**
 * 套餐购买单
 */
public interface ComboPurchaseDao extends BillService<ComboPurchaseMaster> {
    // 根据套餐寻找套餐购买单
    ComboPurchaseMaster findByComboId(Long comboId);
}
