/*
 * The shared base of the warehouse-to-warehouse move bills and assembly bills: source and target
 * warehouse, the handler at each end, memos and the lines. It is a plain bean apart from toDisp,
 * which builds a detached display copy. Every warehouse and employee reference is shortened, and
 * when detail is asked for each line is copied without its master link and with its product
 * shortened. Subclasses inherit toDisp unchanged, so it always returns a base
 * ProductTransferMaster, never the subclass.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.BeanCopyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品调拨（同价调拨、变价调拨、组装拆卸的共同父类）
 */
public class ProductTransferMaster extends BillBase<ProductTransferMaster> {

	private static final long serialVersionUID = 1L;

	private Warehouse outWarehouse;		//调出仓库
	private Warehouse inWarehouse;		//调入仓库
	private Employee outEmployee;		//调出经手人
	private Employee inEmployee;		//调入经手人
	private String memos;
	/**
	 * Starts as an empty list, but setDetails swaps the reference and may store null, which toDisp
	 * guards against.
	 */
	private List<ProductTransferDetail> details = new ArrayList<ProductTransferDetail>();

	public Warehouse getOutWarehouse() {
		return outWarehouse;
	}

	public void setOutWarehouse(Warehouse outWarehouse) {
		this.outWarehouse = outWarehouse;
	}

	public Warehouse getInWarehouse() {
		return inWarehouse;
	}

	public void setInWarehouse(Warehouse inWarehouse) {
		this.inWarehouse = inWarehouse;
	}

	public Employee getOutEmployee() {
		return outEmployee;
	}

	public void setOutEmployee(Employee outEmployee) {
		this.outEmployee = outEmployee;
	}

	public Employee getInEmployee() {
		return inEmployee;
	}

	public void setInEmployee(Employee inEmployee) {
		this.inEmployee = inEmployee;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public List<ProductTransferDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ProductTransferDetail> details) {
		this.details = details;
	}

	/**
	 * Builds a display copy: warehouses and employees in their short forms; with detail, copies of
	 * the details (no back reference to the master, product in its short form).
	 */
	@Override
	public ProductTransferMaster toDisp(boolean withDetail) {
		ProductTransferMaster master = new ProductTransferMaster();
		// The named properties are skipped by the copy and set below. The copy's own empty details
		// list is filled only when detail is asked for.
		BeanCopyUtil.copyProperties(this, master, "employee", "outWarehouse", "inWarehouse",
				"outEmployee", "inEmployee", "details");
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		master.setOutWarehouse(outWarehouse == null ? null : outWarehouse.toDisp(false));
		master.setInWarehouse(inWarehouse == null ? null : inWarehouse.toDisp(false));
		master.setOutEmployee(outEmployee == null ? null : outEmployee.toDisp(false));
		master.setInEmployee(inEmployee == null ? null : inEmployee.toDisp(false));
		if (withDetail && details != null) {
			for (ProductTransferDetail detail : details) {
				ProductTransferDetail copy = new ProductTransferDetail();
				// The master link is not copied, so a display line does not point back at a bill.
				BeanCopyUtil.copyProperties(detail, copy, "master", "product");
				copy.setProduct(detail.getProduct() == null ? null : detail.getProduct().toDisp(false));
				master.getDetails().add(copy);
			}
		}
		return master;
	}

}
