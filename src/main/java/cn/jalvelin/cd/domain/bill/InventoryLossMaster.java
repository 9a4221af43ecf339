/*
 * Marks an inventory-loss bill; it adds nothing to InventoryCommonMaster.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 盘点盘亏
 */
public class InventoryLossMaster extends InventoryCommonMaster {

	private static final long serialVersionUID = 1L;

}
