/*
 * Purchase plan bill; it adds no fields of its own and relies on ProductPlanMaster for its data.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.util.state.State;

import java.util.Date;

/**
 * 商品采购计划
 */
public class ProductPlanPurchaseMaster extends ProductPlanMaster {

	public ProductPlanPurchaseMaster() {
		super();
	}

	/**
	 * Passes the plan employee, end date and state to ProductPlanMaster's constructor.
	 */
	public ProductPlanPurchaseMaster(Employee planEmployee,
			Employee executeEmployee, Date startDate, Date endDate, State state) {
		super(planEmployee, endDate, state);
	}

}
