/*
 * Holds a stocktaking bill for one warehouse, with its counted lines. toDisp gives a detached
 * display copy with employee and warehouse shortened. When detail is asked for, each line is
 * copied without its master link and with its product shortened.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.BeanCopyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 库存盘点单
 */
public class ProductStockingMaster extends BillBase<ProductStockingMaster> {

	private static final long serialVersionUID = 1L;

	private Warehouse warehouse;		//盘点仓库
	/**
	 * Starts as an empty list, but setDetails replaces the reference and may store null. That is
	 * why toDisp checks for null.
	 */
	private List<ProductStockingDetail> details = new ArrayList<ProductStockingDetail>();

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public List<ProductStockingDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ProductStockingDetail> details) {
		this.details = details;
	}

	/**
	 * Builds a display copy: warehouse and employee in their short forms; with detail, copies of
	 * the details (no back reference to the master, product in its short form).
	 */
	@Override
	public ProductStockingMaster toDisp(boolean withDetail) {
		ProductStockingMaster master = new ProductStockingMaster();
		// The named properties are skipped by the copy and set below. The copy's details begin
		// empty and are filled only when detail is asked for.
		BeanCopyUtil.copyProperties(this, master, "employee", "warehouse", "details");
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		master.setWarehouse(warehouse == null ? null : warehouse.toDisp(false));
		if (withDetail && details != null) {
			for (ProductStockingDetail detail : details) {
				ProductStockingDetail copy = new ProductStockingDetail();
				// The master link is skipped and not restored, so display lines cannot lead back
				// to the bill.
				BeanCopyUtil.copyProperties(detail, copy, "master", "product");
				copy.setProduct(detail.getProduct() == null ? null : detail.getProduct().toDisp(false));
				master.getDetails().add(copy);
			}
		}
		return master;
	}

}
