/*
 * Represents a cost change bill: a warehouse, inherited bill data and a list of
 * ProductChangeCostDetail lines. Its only logic is toDisp, which builds a detached display copy
 * whose references are replaced by their own toDisp(false) forms.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.BeanCopyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 成本调价单
 */
public class ProductChangeCostMaster extends BillBase<ProductChangeCostMaster> {

	private static final long serialVersionUID = 1L;

	private Warehouse warehouse;
	/**
	 * Starts as an empty list, so a freshly constructed bill, or a display copy built without
	 * details, holds an empty list rather than null.
	 */
	private List<ProductChangeCostDetail> details = new ArrayList<ProductChangeCostDetail>();

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public List<ProductChangeCostDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ProductChangeCostDetail> details) {
		this.details = details;
	}

	/**
	 * Builds a display copy: warehouse and employee in their short forms; with detail, copies of
	 * the details (no back reference to the master, product in its short form).
	 */
	@Override
	public ProductChangeCostMaster toDisp(boolean withDetail) {
		ProductChangeCostMaster master = new ProductChangeCostMaster();
		// Each excluded name is set by hand below; details are rebuilt one line at a time, so the
		// copy fills its own list instead of taking the source's list.
		BeanCopyUtil.copyProperties(this, master, "employee", "warehouse", "details");
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		master.setWarehouse(warehouse == null ? null : warehouse.toDisp(false));
		if (withDetail && details != null) {
			for (ProductChangeCostDetail detail : details) {
				ProductChangeCostDetail copy = new ProductChangeCostDetail();
				// Holding back master keeps each copied line from pointing at the original bill,
				// which is never replaced by the display copy.
				BeanCopyUtil.copyProperties(detail, copy, "master", "product");
				copy.setProduct(detail.getProduct() == null ? null : detail.getProduct().toDisp(false));
				master.getDetails().add(copy);
			}
		}
		return master;
	}

}
