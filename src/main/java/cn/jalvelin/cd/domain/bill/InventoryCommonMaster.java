/*
 * Gathers the header of a stock-count gain or loss bill (warehouse, total amount and notes)
 * together with its lines, each of which can point back here. The display copy takes its warehouse
 * from Warehouse.toDisp(false), so it carries only the warehouse's id, item and name.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.BeanCopyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 盘点盈亏（报损、报溢的共同父类）
 */
public class InventoryCommonMaster extends BillBase<InventoryCommonMaster> {

	private static final long serialVersionUID = 1L;

	private Warehouse warehouse;
	private BigDecimal amount;			//金额合计
	private String memos;
	private List<InventoryCommonDetail> details = new ArrayList<InventoryCommonDetail>();

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public List<InventoryCommonDetail> getDetails() {
		return details;
	}

	public void setDetails(List<InventoryCommonDetail> details) {
		this.details = details;
	}

	/**
	 * Builds a display copy (an InventoryCommonMaster, whatever the subtype): warehouse and
	 * employee in their short forms; with detail, copies of the details (no back reference to the
	 * master, product in its short form).
	 */
	@Override
	public InventoryCommonMaster toDisp(boolean withDetail) {
		InventoryCommonMaster master = new InventoryCommonMaster();
		// Employee, warehouse and details are excluded here because each is replaced just below.
		// The copy's details start as its own empty list, not the original list.
		BeanCopyUtil.copyProperties(this, master, "employee", "warehouse", "details");
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		master.setWarehouse(warehouse == null ? null : warehouse.toDisp(false));
		// When withDetail is false or details is null, the copy is returned with no lines.
		if (withDetail && details != null) {
			for (InventoryCommonDetail detail : details) {
				InventoryCommonDetail copy = new InventoryCommonDetail();
				// Leaving out master gives each copied line a null master, so the copy has no
				// line-to-bill loop; product is excluded and set to its short form next.
				BeanCopyUtil.copyProperties(detail, copy, "master", "product");
				copy.setProduct(detail.getProduct() == null ? null : detail.getProduct().toDisp(false));
				master.getDetails().add(copy);
			}
		}
		return master;
	}

}
