/*
 * Sales plan bill; it adds no fields of its own and relies on ProductPlanMaster for its data.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.util.state.State;

import java.io.Serializable;
import java.util.Date;

/**
 * 商品销售计划
 */
public class ProductPlanDeliveryMaster extends ProductPlanMaster implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public ProductPlanDeliveryMaster() {
		super();
	}

	/**
	 * Passes the plan employee, end date and state to ProductPlanMaster's constructor.
	 */
	public ProductPlanDeliveryMaster(Employee planEmployee,
			Employee executeEmployee, Date endDate, State state) {
		super(planEmployee, endDate, state);
	}

}
