/*
 * Shared base for product bill services, plugged into the superclass's bill lifecycle by routing
 * doPost, setDefaultState and loadOldMaster to its own helpers. After a post, updateAfterSave
 * changes the fund account by the paid amount and the business unit by receivable plus advance,
 * saves stock details, and then rebuilds the memo. Memo text comes from subclass hooks, which
 * receive product quantity maps keyed by plan id or order id and built from the master's details.
 * The DAOs are injected through setters and read directly by subclasses.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do_.FundAccountDao;
import cn.jalvelin.cd.do_.do_.ProductDao;
import cn.jalvelin.cd.do_.do_.BusinessUnitsDao;
import cn.jalvelin.cd.do_.if_.ProductCommonDao;
import cn.jalvelin.cd.do_.if_.ProductSeriesNumberDao;
import cn.jalvelin.cd.do_.if_.ProductStockDetailDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductPlanMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.service.bill.IProductCommonService;
import cn.jalvelin.cd.util.state.StateManager;
import cn.jalvelin.cd.util.DateUtil;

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

/**
 * 商品相关单据共用功能抽象实现类
 */
public abstract class ProductCommonServiceAbstractImpl<T extends ProductCommonMaster> extends BillStateServiceImpl
		implements IProductCommonService<T> {
	protected BusinessUnitsDao businessUnitsDao;
	protected FundAccountDao fundAccountDao;
	protected ProductStockDetailDao productStockDetailDao;
	protected ProductDao productDao;
	protected ProductSeriesNumberDao productSeriesNumberDao;

	@Override
	@Resource
	public void setProductSeriesNumberDao(ProductSeriesNumberDao productSeriesNumberDao) {
		this.productSeriesNumberDao = productSeriesNumberDao;
	}

	@Override
	@Resource
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}

	@Resource
	public void setProductStockDetailDao(ProductStockDetailDao productStockDetailDao) {
		this.productStockDetailDao = productStockDetailDao;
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
	 * Removes duplicates by comparing ids, not object equality, and skips details with no order.
	 * Details pointing at orders 5, 5 and 7 give a set of two masters, even when the two order-5
	 * objects are different instances.
	 */
	protected Set<ProductOrderBillMaster> collectOrderBillMasters(ProductCommonMaster t) {
		// 把所有的订单搜集起来，并去掉重复的
		List<ProductCommonDetail> details = t.getDetails();
		Set<ProductOrderBillMaster> productOrderBills = new HashSet<ProductOrderBillMaster>();
		for (ProductCommonDetail detail : details) {
			ProductOrderBillMaster orderBillMaster = detail.getOrderBillMaster();
			boolean exist = false;
			if (orderBillMaster != null) {
				for (ProductOrderBillMaster orderBillMaster1 : productOrderBills) {
					if (orderBillMaster1.getId().equals(orderBillMaster.getId())) {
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

	protected abstract Set<String> getPlanMemoItems(Map<Long, List<ProductQuantity>> planMap);

	/**
	 * The second argument is the master's advance, not its paid amount, as passed in updateMemos.
	 */
	protected abstract Set<String> getOrderMemoItems(Map<Long, List<ProductQuantity>> orderMap, BigDecimal paid);

	protected abstract BigDecimal calcAmount(T master);

	/**
	 * Called only for an attached account with a positive id and a nonzero payment.
	 */
	protected abstract void updateFundAccount(Serializable id, BigDecimal paid);

	protected abstract void updateBusinessUnit(Serializable id, BigDecimal arap, Date lastDate);

	protected abstract Boolean saveStockDetails(T master);

	@Override
	public List<BigDecimal> findPriceHistory(BusinessUnits unit, Warehouse warehouse, Product product) {
		// Unchecked cast: the base DAO must be a ProductCommonDao, or this throws
		// ClassCastException. Prices pass through removeRepetition before they are returned.
		ProductCommonDao<T> dao = (ProductCommonDao<T>) getBaseDao();
		return removeRepetition(dao.findPriceHistory(unit, warehouse, product));
	}

	/**
	 * Fetches the stored copy by id, so the result holds persisted values, not unsaved edits on
	 * the argument.
	 */
	protected T loadMaster(T master) {
		// 重新加载
		return (T) getById(master.getId());
	}

	/**
	 * Appends one product and quantity entry under the key and creates the list on first use. Two
	 * details for plan 3 give {3: [pq1, pq2]}. Order ids also use this key parameter.
	 */
	protected void addToQuantityMap(Map<Long, List<ProductQuantity>> pqmap, ProductCommonDetail detail, Long planId) {
		ProductQuantity productQuantity = new ProductQuantity(detail.getProduct(), detail.getQuantity());
		List<ProductQuantity> assoProducts = pqmap.get(planId);
		if (assoProducts == null) {
			assoProducts = new ArrayList<ProductQuantity>();
			pqmap.put(planId, assoProducts);
		}
		assoProducts.add(productQuantity);
	}

	protected void initState(T t) {
		// 设置初始状态
		if (t.getState() == null) {
			// Fills the state only when it is absent, so an existing state is kept.
			t.setState(StateManager.getDefaultState());
		}
	}

	/**
	 * 更新单据相关的资金账户、往来单位、库存及备注
	 */
	protected void updateAfterSave(T master) {
		// 更新关联数据的状态
		FundAccount fd = master.getFundAccount();
		BigDecimal paid = master.getPaid();
		if (fd != null && fd.getId() > 0L && paid.compareTo(BigDecimal.ZERO) != 0) {
			updateFundAccount(fd.getId(), paid);
		}
		// The unit is charged arap plus advance; an arap of 100 with an advance of 20 passes 120.
		// Stock details are saved before the memo is rebuilt, and their Boolean result is ignored.
		updateBusinessUnit(master.getBusinessUnit().getId(), master.getArap().add(master.getAdvance()), DateUtil.toDate(null));
		saveStockDetails(master);
		updateMemos(master);
	}

	private void updateMemos(T t) {
		// 更新关联信息及备注
		Map<Long, List<ProductQuantity>> planMap = new HashMap<Long, List<ProductQuantity>>();
		Map<Long, List<ProductQuantity>> orderMap = new HashMap<Long, List<ProductQuantity>>();
		List<ProductCommonDetail> details = t.getDetails();
		for (ProductCommonDetail detail : details) {
			ProductPlanMaster planMaster = detail.getPlanMaster();
			ProductOrderBillMaster orderMaster = detail.getOrderBillMaster();
			// Plan links take priority: a detail linked to both a plan and an order is counted
			// only under its plan.
			if (planMaster != null && planMaster.getId() != null && planMaster.getId() > 0) {
				Long planId = planMaster.getId();
				addToQuantityMap(planMap, detail, planId);
			} else if (orderMaster != null && orderMaster.getId() != null && orderMaster.getId() > 0) {
				Long orderId = orderMaster.getId();
				addToQuantityMap(orderMap, detail, orderId);
			}
		}
		Set<String> orderBillItems = null;
		Set<String> planItems = null;
		if (!orderMap.isEmpty()) {
			orderBillItems = getOrderMemoItems(orderMap, t.getAdvance());
		}
		if (!planMap.isEmpty()) {
			planItems = getPlanMemoItems(planMap);
		}
		StringBuffer memos = new StringBuffer();
		if (t.getMemos() != null) {
			memos.append(t.getMemos());
		}
		// Each item set is appended only when its text is not already in the memo. With a memo of
		// "A" and items "[x]", the first post gives "A[x]" and a repeat post leaves it unchanged.
		if (orderBillItems != null && (t.getMemos() == null || !t.getMemos().contains(orderBillItems.toString()))) {
			memos.append(orderBillItems.toString());
		}
		if (planItems != null && (t.getMemos() == null || !t.getMemos().contains(planItems.toString()))) {
			memos.append(planItems.toString());
		}
		// Only the in-memory master is changed here.
		t.setMemos(memos.toString());
	}

	@Override
	protected void doPost(final Object bill) {
		// The lifecycle hooks cast the untyped bill to T and delegate to the typed helpers.
		updateAfterSave((T) bill);
	}

	@Override
	protected void setDefaultState(final Object bill) {
		initState((T) bill);
	}

	@Override
	protected Object loadOldMaster(final Object bill) {
		return loadMaster((T) bill);
	}
}
