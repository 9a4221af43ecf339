/*
 * Adds findById4 to the ReportBaseService contract for InventoryProfitMaster bills.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;

import java.io.Serializable;

public interface InventoryProfitService extends ReportBaseService<InventoryProfitMaster> {

	InventoryProfitMaster findById4(Serializable masterId);

}
