/*
 * Shared base for bills that settle with a business unit and a fund account. When the inherited
 * afterSave sees a bill move to AUDITED, applyBill runs settlePayment. settlePayment checks the
 * advance against the stored one, records the payment and the unit's receivable or payable, then
 * calls handleRelatedBills and postBill in that order. Subclasses supply those steps and the
 * stored advance. Stored bills are reloaded by id through getById, which also serves the inherited
 * state check.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.calc.DecimalCalculator;
import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.a.dao.ProductDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.BusinessBillDetail;
import cn.jalvelin.cd.domain.bill.BusinessBillMaster;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.d.service.BusinessUnitsDao;
import cn.jalvelin.cd.service.bill.ProductStockDetailService;
import cn.jalvelin.cd.util.DateUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

public abstract class AbstractBusinessBillService<T extends BusinessBillMaster>
		extends AbstractBillService<T> {
	protected BusinessUnitsDao businessUnitsService;
	protected FundAccountDao fundAccountDao;
	protected ProductStockDetailService productStockDetailService;
	protected ProductDao productDao;
	protected DecimalCalculator calculateUtil;

	public void setCalculateUtil(DecimalCalculator calculateUtil) {
		this.calculateUtil = calculateUtil;
	}

	@Override
	@Resource
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}

	@Resource
	public void setProductStockDetailService(
			ProductStockDetailService productStockDetailService) {
		this.productStockDetailService = productStockDetailService;
	}

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	@Resource
	public void setBusinessUnitsService(
			BusinessUnitsDao businessUnitsService) {
		this.businessUnitsService = businessUnitsService;
	}

	/**
	 * Order bills are compared by id rather than by set equality, so two detail lines that point
	 * at separate instances of the same order yield one entry. Lines without an order are skipped.
	 */
	protected Set<ProductOrderBillMaster> collectOrderBills(
			ProductCommonMaster t) {

		List<ProductCommonDetail> details = t.getDetails();
		/**
		 * 收集明细中关联的定单，相同id的定单只取一次
		 */
		Set<ProductOrderBillMaster> productOrderBills = new HashSet<ProductOrderBillMaster>();
		for (ProductCommonDetail detail : details) {
			ProductOrderBillMaster orderBillMaster = detail
					.getOrderBillMaster();
			boolean exist = false;
			if (orderBillMaster != null) {
				for (ProductOrderBillMaster productOrderBillMaster : productOrderBills) {
					if (productOrderBillMaster.getId().equals(
							orderBillMaster.getId())) {
						exist = true;
						break;
					}

				}
				if (!exist) {
					productOrderBills.add(orderBillMaster);
				}

			}
		}
		return productOrderBills;
	}

	protected abstract Set<String> collectNames(
			Map<Long, List<ProductQuantity>> pqmap);

	protected abstract Set<String> collectNamesWithAmount(
			Map<Long, List<ProductQuantity>> pqmap, BigDecimal amount);

	/**
	 * 取出数据库中的预收款
	 * 
	 * @param master
	 * @return
	 */
	protected abstract BigDecimal getDbAdvance(T master);

	protected abstract void recordPayment(Long unitId, BigDecimal paid);

	protected abstract void recordUnitPayment(Long unitId, BigDecimal arap,
			Date billDate);

	protected abstract Boolean handleRelatedBills(T master);

	protected T reloadMaster(T master) {
		return (T) getById(master.getId());
	}

	/**
	 * Groups product quantities by plan id and creates the list on first use. For example, two
	 * details under plan 3 give one map entry holding two ProductQuantity items.
	 */
	protected void addQuantityToPlan(Map<Long, List<ProductQuantity>> pqmap,
			BusinessBillDetail detail, Long planId) {
		ProductQuantity productQuantity = new ProductQuantity(
				detail.getProduct(), detail.getQuantity());
		List<ProductQuantity> assoProducts = pqmap.get(planId);
		if (assoProducts == null) {
			assoProducts = new ArrayList<ProductQuantity>();
			pqmap.put(planId, assoProducts);
		}
		assoProducts.add(productQuantity);
	}

	/**
	 * 检查预收款，记录收款和应收应付，再执行后续处理
	 * 
	 * @param master
	 */
	protected void settlePayment(T master) {
		FundAccount fd = master.getFundAccount();
		BigDecimal paid = master.getPaid();// 收款
		BigDecimal prepare = master.getAdvance();// 预收
		BigDecimal dbPrepare = getDbAdvance(master);// 数据库预收
		// When there is no stored advance, the check is skipped. Otherwise an advance of 100
		// against a stored 90 throws, while 100 against 100.00 passes because compareTo ignores
		// scale.
		if (null != dbPrepare && prepare.compareTo(dbPrepare) != 0) {
			throw new RuntimeException("前台传入的定单金额不正确!");
		}
		// A payment is recorded only for a fund account with a positive id and a non-zero paid
		// amount. A bill paid 0 records no payment but still records its arap below.
		if (fd != null && fd.getId() > 0 && paid.compareTo(BigDecimal.ZERO) != 0)
			recordPayment(fd.getId(), paid);
		/**
		 * 记录应收应付
		 */
		recordUnitPayment(master.getBusinessUnit().getId(), master.getArap(),
				DateUtil2.getDayStart(null));
		// The Boolean returned by handleRelatedBills is not looked at, and postBill runs after it
		// either way.
		handleRelatedBills(master);
		postBill(master);
	}

	public abstract void postBill(T master);

	@Override
	protected void applyBill(T master) {
		settlePayment(master);
	}

	/**
	 * The parent's checkStateChange uses this reload to compare the incoming state with the stored
	 * one.
	 */
	@Override
	protected T loadDbMaster(T master) {
		return reloadMaster(master);
	}

}
