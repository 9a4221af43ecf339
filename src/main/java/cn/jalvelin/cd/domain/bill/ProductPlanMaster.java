/*
 * Models a product plan: an end date, inherited bill data and a list of ProductPlanDetail lines.
 * It can be built empty or from employee, end date and state, and toDisp makes a display copy of
 * the same plan type.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.state.State;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商品计划
 */
public class ProductPlanMaster extends BillBase<ProductPlanMaster> {

	private static final long serialVersionUID = 1L;

	private Date endDate;
	private List<ProductPlanDetail> details = new ArrayList<ProductPlanDetail>();

	/**
	 * Needed by toDisp, which creates empty instances before filling them.
	 */
	public ProductPlanMaster() {
	}

	/**
	 * Writes the inherited employee and state fields directly; details stay the empty initial
	 * list.
	 */
	public ProductPlanMaster(Employee employee, Date endDate, State state) {
		this.employee = employee;
		this.endDate = endDate;
		this.state = state;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public List<ProductPlanDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ProductPlanDetail> details) {
		this.details = details;
	}

	/**
	 * A display copy of the same subtype: the employee becomes its display form, and with detail
	 * each detail is copied without its master link.
	 */
	@Override
	public ProductPlanMaster toDisp(boolean withDetail) {
		// A purchase plan yields a new purchase plan, a delivery plan a new delivery plan, and any
		// other type a plain ProductPlanMaster.
		ProductPlanMaster master = this instanceof ProductPlanPurchaseMaster ? new ProductPlanPurchaseMaster()
				: this instanceof ProductPlanDeliveryMaster ? new ProductPlanDeliveryMaster()
				: new ProductPlanMaster();
		// Only details and employee are held back, so endDate and the other plain properties come
		// over in the bulk copy.
		BeanCopyUtil.copyProperties(this, master, "details", "employee");
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		if (withDetail && details != null) {
			for (ProductPlanDetail detail : details) {
				ProductPlanDetail copy = new ProductPlanDetail();
				// Lines are copied without their productPlanMaster back-reference, so they do not
				// point at the original plan.
				BeanCopyUtil.copyProperties(detail, copy, "productPlanMaster", "product");
				copy.setProduct(detail.getProduct() == null ? null : detail.getProduct().toDisp(false));
				master.getDetails().add(copy);
			}
		}
		return master;
	}
}
