/*
 * Adds a lookup by combo id to BillService for ComboPurchaseMaster bills.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;

public interface ComboPurchaseService extends BillService<ComboPurchaseMaster> {

	/**
	 * 根据ID寻找套餐单
	 * 
	 * @param comboId
	 * @return
	 */
	ComboPurchaseMaster findByComboId(Long comboId);

}
