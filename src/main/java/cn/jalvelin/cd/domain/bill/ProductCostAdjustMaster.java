/*
 * Represents a cost adjustment bill: a warehouse, the totals before and after adjustment, and a
 * list of ProductCostAdjustDetail lines. toDisp builds a detached display copy with warehouse and
 * employee in their toDisp(false) forms and, when asked, copies of the lines.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.BeanCopyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 成本调整单
 */
public class ProductCostAdjustMaster extends BillBase<ProductCostAdjustMaster> {

	private static final long serialVersionUID = 1L;

	private Warehouse warehouse;
	/**
	 * Only stored here; nothing in this class computes the total from the details, so whoever
	 * builds the bill must keep the two in step.
	 */
	private BigDecimal newAmount;		//调整后金额，须等于明细合计
	private BigDecimal oldAmount;		//调整前金额
	/**
	 * Starts empty, which is also what a display copy built without details keeps.
	 */
	private List<ProductCostAdjustDetail> details = new ArrayList<ProductCostAdjustDetail>();

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public BigDecimal getNewAmount() {
		return newAmount;
	}

	public void setNewAmount(BigDecimal newAmount) {
		this.newAmount = newAmount;
	}

	public BigDecimal getOldAmount() {
		return oldAmount;
	}

	public void setOldAmount(BigDecimal oldAmount) {
		this.oldAmount = oldAmount;
	}

	public List<ProductCostAdjustDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ProductCostAdjustDetail> details) {
		this.details = details;
	}

	/**
	 * Builds a display copy: warehouse and employee in their short forms; with detail, copies of
	 * the details (no back reference to the master, product in its short form).
	 */
	@Override
	public ProductCostAdjustMaster toDisp(boolean withDetail) {
		ProductCostAdjustMaster master = new ProductCostAdjustMaster();
		// Warehouse, employee and details are excluded because each is rebuilt below; amounts and
		// other plain properties come over in the bulk copy.
		BeanCopyUtil.copyProperties(this, master, "employee", "warehouse", "details");
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		master.setWarehouse(warehouse == null ? null : warehouse.toDisp(false));
		if (withDetail && details != null) {
			for (ProductCostAdjustDetail detail : details) {
				ProductCostAdjustDetail copy = new ProductCostAdjustDetail();
				// The master link is held back so the copies do not point at the original bill;
				// quantity, both amounts and the stock detail id are bulk copied.
				BeanCopyUtil.copyProperties(detail, copy, "master", "product");
				copy.setProduct(detail.getProduct() == null ? null : detail.getProduct().toDisp(false));
				master.getDetails().add(copy);
			}
		}
		return master;
	}

}
