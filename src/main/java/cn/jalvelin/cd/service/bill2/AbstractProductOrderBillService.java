/*
 * Base for order bills whose audit and discard steps keep fund and business-unit balances in step
 * with the bill; the actual postings and refunds are left to subclasses. On audit, details are
 * grouped by production plan id, and the plan DAO from getPlanDao turns that map into series
 * numbers that are appended to the memo. On discard, onDiscard first decides from the paid and
 * arap amounts whether the bill may be voided. It then refunds accordingly and finally calls
 * checkMaster.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.bill.ProductBillDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDetail;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductPlanMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.d.service.BusinessUnitsDao;
import cn.jalvelin.cd.d.service.FundAccountDao;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.state.IDoWithState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;


/**
 * Base service for product order bills. When audited it posts the deposit if the bill carries a
 * fund account and a positive arap, then appends the related plan numbers to the memos.
 */
public abstract class AbstractProductOrderBillService<T extends ProductOrderBillMaster> extends AbstractBillService<T>
		implements cn.jalvelin.cd.service.bill.OrderBillService<T>, IDoWithState<T> {

	protected BusinessUnitsDao businessUnitsService;
	protected FundAccountDao fundAccountService;

	protected abstract ProductBillDao<? extends ProductPlanMaster> getPlanDao();

	@Resource
	public void setBusinessUnitsService(BusinessUnitsDao businessUnitsService) {
		this.businessUnitsService = businessUnitsService;
	}

	@Resource
	public void setFundAccountService(FundAccountDao fundAccountService) {
		this.fundAccountService = fundAccountService;
	}

	@Override
	protected void applyBill(T master) {
		// A null arap counts as zero. The business unit and the fund account are posted only when
		// a fund account is set and arap is above zero.
		if (master.getFundAccount() != null && NumberUtils.decimalOrZero(master.getArap()).compareTo(BigDecimal.ZERO) > 0) {
			updateBusinessUnit(master);
			updateFundAccount(master);
		}
		// Runs whether or not a deposit was posted, so every audited bill gets its plan numbers
		// appended.
		appendPlanMemos(master);
	}

	protected abstract void updateFundAccount(T master);

	protected abstract void updateBusinessUnit(T master);

	/** 按生产计划单汇总明细数量，并将计划信息追加到备注 */
	private void appendPlanMemos(T master) {
		List<ProductOrderBillDetail> details = master.getDetails();
		// Maps a plan id to the product and quantity of each detail that refers to it; details
		// without a plan or without a plan id are skipped.
		Map<Long, List<ProductQuantity>> planMap = new HashMap<Long, List<ProductQuantity>>();
		for (ProductOrderBillDetail detail : details) {
			collectPlanQuantity(planMap, detail);
		}
		StringBuffer memos = buildPlanMemo(master, planMap);
		master.setMemos(memos.toString());
	}

	private void collectPlanQuantity(Map<Long, List<ProductQuantity>> planMap, ProductOrderBillDetail detail) {
		// 汇总数量到相关联的 生产计划单
		ProductPlanMaster planMaster = detail.getPlanMaster();
		if (null == planMaster) {
			return;
		}
		Long orderBillId = planMaster.getId();
		if (null == orderBillId) {
			return;
		}
		List<ProductQuantity> pqs = planMap.get(orderBillId);
		if (pqs != null) {
			pqs.add(new ProductQuantity(detail.getProduct(), detail.getQuantity()));
		} else {
			pqs = new ArrayList<ProductQuantity>();
			pqs.add(new ProductQuantity(detail.getProduct(), detail.getQuantity()));
			planMap.put(orderBillId, pqs);
		}

	}

	private StringBuffer buildPlanMemo(T master, Map<Long, List<ProductQuantity>> planMap) {
		Set<String> planItems = getPlanDao().collectSeriesNumbers(planMap);
		StringBuffer memos = new StringBuffer();
		// The memo is the existing text followed by the set's toString, so memo "urgent" and plan
		// numbers {X} give "urgent[X]". A null memo starts empty, and a null set appends nothing.
		if (master.getMemos() != null) {
			memos.append(master.getMemos());
		}
		if (planItems != null) {
			memos.append(planItems.toString());
		}
		return memos;
	}

	@Override
	protected void onDiscard(T master) {
		FundAccount fd = master.getFundAccount();
		// paid and paidArap are used directly in compareTo and must not be null, while a null arap
		// is read as zero.
		BigDecimal paid = master.getPaid();
		BigDecimal arap = NumberUtils.decimalOrZero(master.getArap());
		BigDecimal paidArap = master.getPaidArap();
		// With no usable fund account or nothing paid, only a nonzero paidArap blocks the discard.
		if (fd == null || fd.getId() <= 0 || paid.compareTo(BigDecimal.ZERO) == 0) {
			if (arap.compareTo(BigDecimal.ZERO) != 0 || paidArap.compareTo(BigDecimal.ZERO) != 0) {
				// 已付应收应付不为0时 不能作废；
				if (paidArap.compareTo(BigDecimal.ZERO) != 0) {
					throw new MessageException("pss.exception.notsupport", "该单据已经被引用不能作废");
				}
			}
		} else {
			// 应收应付与已付应收应付均不为0时 不能作废；
			if (arap.compareTo(BigDecimal.ZERO) != 0 && paidArap.compareTo(BigDecimal.ZERO) != 0) {
				throw new MessageException("pss.exception.notsupport", "该单据已经被引用不能作废");
			}
			// Example: fund account 5, paid 100, arap 0 and paidArap 30 pass the check above and
			// refund the fund account.
			refundFundAccount(master);
		}
		// The business-unit refund uses the same condition as applyBill: a fund account is set and
		// arap is positive. In the example above arap is 0, so this step is skipped.
		if (master.getFundAccount() != null && NumberUtils.isPositive(NumberUtils.decimalOrZero(master.getArap()))) {
			refundBusinessUnit(master);
		}
		checkMaster(master);
	}

	protected abstract void refundFundAccount(T master);

	protected abstract void refundBusinessUnit(T master);

	protected abstract void checkMaster(T master);
}
