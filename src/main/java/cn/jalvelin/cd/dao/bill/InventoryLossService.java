/*
 * Adds findById3 to the ReportBaseService contract for InventoryLossMaster bills.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.InventoryLossMaster;

import java.io.Serializable;

public interface InventoryLossService extends ReportBaseService<InventoryLossMaster> {

	InventoryLossMaster findById3(Serializable masterId);

}
