package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.bill.ProductBillDao;
import cn.jalvelin.cd.dao2.AbstractReportService;
import cn.jalvelin.cd.domain.bill.BillBase;
import cn.jalvelin.cd.domain.bill.ProductPlanDetail;
import cn.jalvelin.cd.domain.bill.ProductPlanMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.util.state.StateManager;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 计划单DAO的基类: the bills that carry out a plan (orders, purchases, deliveries) mark it here.
 */
public abstract class BasePlanMasterDao<T extends ProductPlanMaster> extends AbstractReportService<T> implements
		ProductBillDao<T> {

	/**
	 * 计划单能否转为完成状态
	 */
	@Override
	public boolean isCompletable(BillBase master) {
		return StateManager.canChangeTo(master, State.COMPLETE);
	}

	/**
	 * For each plan id: records the plan's number and sets the plan COMPLETE when the quantities
	 * given cover every plan detail of their product, PROCESS otherwise; then saves the plan. The
	 * numbers come back sorted; an empty map gives null.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Set<String> collectSeriesNumbers(Map<Long, List<ProductQuantity>> planMap) {
		if (planMap.isEmpty()) {
			return null;
		}
		Set<String> planItems = new TreeSet<String>();
		for (Long planId : planMap.keySet()) {
			T master = (T) findById(planId);
			planItems.add(master.getItem());
			boolean complete = true;
			for (ProductPlanDetail detail : master.getDetails()) {
				BigDecimal done = BigDecimal.ZERO;
				for (ProductQuantity pq : planMap.get(planId)) {
					if (detail.getProduct().getId().equals(pq.getProduct().getId())) {
						done = done.add(pq.getQuantity());
					}
				}
				if (detail.getQuantity().compareTo(done) > 0) {
					complete = false;
				}
			}
			if (complete && isCompletable(master)) {
				master.setState(State.COMPLETE);
			} else {
				master.setState(State.PROCESS);
			}
			update(master);
		}
		return planItems;
	}
}
