/*
 * Marks an inventory-gain bill; it adds nothing to InventoryCommonMaster.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 盘点盘盈
 */
public class InventoryProfitMaster extends InventoryCommonMaster {

	private static final long serialVersionUID = 1L;

}
