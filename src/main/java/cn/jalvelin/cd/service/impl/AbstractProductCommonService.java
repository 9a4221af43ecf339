/*
 * Base class for product bills made of a master and detail lines, plugged into the save steps that
 * AbstractBillService calls. prepareSave fills in a default state. completeSave reverses the
 * master's paid amount on its fund account and arap plus advance on its business unit, then runs
 * validate. It then groups detail quantities by plan or order bill and appends the items that
 * subclasses build from those groups to the memo. loadRecord reloads the master by id. Subclasses
 * supply the fund, balance, validation and item-collection hooks; the DAOs arrive through setter
 * injection.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.base.BusinessUnitsDao;
import cn.jalvelin.cd.dao.base.FundAccountDao;
import cn.jalvelin.cd.dao.base.ProductDao;
import cn.jalvelin.cd.dao.bill.ProductCommonDao;
import cn.jalvelin.cd.dao.bill.ProductSeriesNumberDao;
import cn.jalvelin.cd.dao.bill.ProductStockDetailDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductPlanMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.service.bill.ProductCommonService;
import cn.jalvelin.cd.util.DateHelper;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.state.StateManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractProductCommonService<T extends ProductCommonMaster>
		extends AbstractBillService implements ProductCommonService<T> {

	protected BusinessUnitsDao businessUnitsDao;

	protected FundAccountDao fundAccountDao;

	protected ProductStockDetailDao stockDetailDao;

	protected ProductDao productDao;

	protected ProductSeriesNumberDao productSeriesNumberDao;

	@Override
	@Resource
	public void setProductSeriesNumberDao(
			ProductSeriesNumberDao productSeriesNumberDao) {
		this.productSeriesNumberDao = productSeriesNumberDao;
	}

	@Override
	@Resource
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}

	@Resource
	public void setStockDetailDao(ProductStockDetailDao productStockDetailDao) {
		this.stockDetailDao = productStockDetailDao;
	}

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	@Resource
	public void setBusinessUnitsDao(BusinessUnitsDao businessUnitsDao) {
		this.businessUnitsDao = businessUnitsDao;
	}

	/**
	 * Returns the distinct order bills referenced by the details, skipping details that have none.
	 * Uniqueness is checked by comparing ids rather than by the set's own equality, so two
	 * separate instances with id 7 yield one entry, the first one met.
	 */
	protected Set<ProductOrderBillMaster> collectOrderBills(
			ProductCommonMaster t) {
		List<ProductCommonDetail> details = t.getDetails();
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
				if (!exist)
					productOrderBills.add(orderBillMaster);
			}
		}
		return productOrderBills;
	}

	/**
	 * Turns the plan groups (plan id to product quantities) into memo items.
	 */
	protected abstract Set<String> collectPlanItems(
			Map<Long, List<ProductQuantity>> planMap);

	/**
	 * Turns the order-bill groups into memo items; the master's advance is passed along with them.
	 */
	protected abstract Set<String> collectOrderItems(
			Map<Long, List<ProductQuantity>> orderMap, BigDecimal advance);

	protected abstract BigDecimal canUpdate(T master);

	protected abstract void updateFundAccount(Serializable fundAccountId,
			BigDecimal paid);

	protected abstract void updateUnitBalance(Serializable unitId,
			BigDecimal arap, Date date);

	protected abstract Boolean validate(T master);

	@SuppressWarnings("unchecked")
	@Override
	public List<BigDecimal> listCostsByUnitWarehouseProductNote(
			BusinessUnits unit, Warehouse warehouse, Product product,
			String productUnit) {
		// The raw cast is needed because getDao is typed for the generic bill. listCosts returns a
		// raw result that the inherited toDecimalList converts.
		ProductCommonDao<T> dao = (ProductCommonDao) getDao();
		return toDecimalList(dao.listCosts(unit, warehouse, product,
				productUnit));
	}

	@SuppressWarnings("unchecked")
	protected T afterSave(T master) {
		// Reloads by id, so callers get the stored state rather than the object they passed in.
		return (T) getById(master.getId());
	}

	/**
	 * Appends one (product, quantity) pair to the list for the given key, creating the list on
	 * first use. Two details under plan 5 give {5: [pq1, pq2]}.
	 */
	protected void addToGroup(Map<Long, List<ProductQuantity>> pqmap,
			ProductCommonDetail detail, Long planId) {

		ProductQuantity productQuantity = new ProductQuantity(
				detail.getProduct(), detail.getQuantity());
		List<ProductQuantity> assoProducts = pqmap.get(planId);

		if (assoProducts == null) {
			assoProducts = new ArrayList<ProductQuantity>();
			pqmap.put(planId, assoProducts);
		}
		assoProducts.add(productQuantity);
	}

	protected void beforeDelete(T master) {
		FundAccount fd = master.getFundAccount();
		BigDecimal paid = master.getPaid();
		// Only ids above zero and a non-zero paid amount touch the fund account; paid itself must
		// not be null or compareTo fails.
		if (fd != null && fd.getId() > 0
				&& paid.compareTo(BigDecimal.ZERO) != 0) {
			updateFundAccount(fd.getId(), paid);
		}

		// The unit balance moves by arap plus advance, for example 300 + 50 = 350.
		updateUnitBalance(master.getBusinessUnit().getId(), master.getArap()
				.add(master.getAdvance()),
				DateHelper.truncateToDay(null));
		validate(master);
		// Runs after the balance updates, so the memo is rebuilt from the same details that were
		// just validated.
		postMaster(master);
	}

	protected void afterUpdate(T t) {
		if (t.getState() == null) {
			t.setState(StateManager.getDefaultState());
		}
	}

	/**
	 * Groups the detail quantities by plan or order bill and appends the
	 * resulting items to the memo.
	 */
	private void postMaster(T t) {
		// Keyed by plan id and by order-bill id. A detail goes into at most one map.
		Map<Long, List<ProductQuantity>> planMap = new HashMap<Long, List<ProductQuantity>>();
		Map<Long, List<ProductQuantity>> orderMap = new HashMap<Long, List<ProductQuantity>>();

		List<ProductCommonDetail> details = t.getDetails();
		for (ProductCommonDetail detail : details) {
			ProductPlanMaster planMaster = detail.getPlanMaster();
			ProductOrderBillMaster orderMaster = detail.getOrderBillMaster();
			// A valid plan, meaning a non-null id above zero, takes precedence, so a detail that
			// names both a plan and an order bill counts only toward the plan.
			if (planMaster != null && planMaster.getId() != null
					&& planMaster.getId() > 0) {
				Long planId = planMaster.getId();
				addToGroup(planMap, detail, planId);
			} else if (orderMaster != null && orderMaster.getId() != null
					&& orderMaster.getId() > 0) {
				Long orderId = orderMaster.getId();
				addToGroup(orderMap, detail, orderId);
			}
		}
		Set<String> orderBillItems = null;
		Set<String> planItems = null;
		// The hooks are skipped when no detail falls in their group, leaving the items null so
		// nothing is appended.
		if (!orderMap.isEmpty()) {
			orderBillItems = collectOrderItems(orderMap, t.getAdvance());
		}
		if (!planMap.isEmpty()) {
			planItems = collectPlanItems(planMap);
		}
		StringBuffer memos = new StringBuffer();
		if (t.getMemos() != null) {
			memos.append(t.getMemos());
		}
		// The check against the memo text keeps a re-save from appending the same set again. Memo
		// "abc" with order items [O1] becomes "abc[O1]", and saving again leaves it unchanged.
		// Order items always come before plan items.
		if (orderBillItems != null
				&& (t.getMemos() == null || !t.getMemos().contains(orderBillItems.toString()))) {
			memos.append(orderBillItems.toString());
		}
		if (planItems != null
				&& (t.getMemos() == null || !t.getMemos().contains(planItems.toString()))) {
			memos.append(planItems.toString());
		}
		t.setMemos(memos.toString());
	}

	@Override
	public Boolean validateDetails(String[] snb, ProductCommonDetail detail) {
		Product product = productDao.getById(detail.getProduct().getId());
		String numStr = "";
		// The count is compared with the integer part of the quantity, so a quantity of 3.5 needs
		// exactly 3 serial numbers.
		if (snb.length != detail.getQuantity().intValue()) {
			throw new BusinessException("pss.exception.noteq",
					new String(product.getName() + "序列号数"),
					new String("录入数"));
		}

		// Every serial number already on record for this product is gathered into a single
		// message, so one exception lists all of them.
		for (String str : snb) {
			if (null != this.productSeriesNumberDao.findBySeriesNumber(str,
					detail.getProduct(), null)) {
				if (StringUtils.isBlank(numStr)) {
					numStr = product.getName() + "中已经存在这些序列号：";
				}
				numStr = numStr + str + ",";
			}
		}
		if (!StringUtils.isBlank(numStr)) {
			throw new BusinessException("pss.exception.exist", new String(
					numStr));
		}

		return true;
	}
	
	/**
	 * Converts the line quantity into base units when its unit name resolves to a unit that has a
	 * relation to this product. Example: 2 boxes with baseUnitNum 12 gives 24. Otherwise the
	 * quantity is returned unchanged. productUnitDao and productUnitRelationDao are inherited.
	 */
	public BigDecimal computeBaseQuantity(ProductCommonDetail detail,
			Product product) {
		String productUnitStr = detail.getProductUnit();
		ProductUnit productUnit = this.productUnitDao.findByName(productUnitStr);
		ProductUnitRelation productUnitRelation = null;
		if (null != productUnit) {
			productUnitRelation = this.productUnitRelationDao.findByUnitAndProduct(
					productUnit, product);
		}

		Integer num = null;
		if (null != productUnitRelation) {
			num = productUnitRelation.getBaseUnitNum();
		}

		BigDecimal quantity = null;
		if (null != num) {
			quantity = detail.getQuantity().multiply(new BigDecimal(num));
		} else {
			quantity = detail.getQuantity();
		}
		return quantity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void completeSave(Object master) {
		// The superclass passes Object, so each bridge casts through ProductCommonMaster to reach
		// the typed hook.
		beforeDelete((T) (ProductCommonMaster) master);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void prepareSave(Object master) {
		afterUpdate((T) (ProductCommonMaster) master);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object loadRecord(Object master) {
		return afterSave((T) (ProductCommonMaster) master);
	}
}
