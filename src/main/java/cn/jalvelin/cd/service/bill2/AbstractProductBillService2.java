/*
 * Shared audit and discard logic for product bills, built on AbstractBillService. An audit
 * (applyBill) posts the paid amount to the fund account and the arap plus advance to the business
 * unit. It then calls the subclass's applyStock and appends order and plan item text to the memos.
 * A discard (onDiscard) refuses a bill already settled against, reverses the same postings and
 * calls rollbackStock. It then negates every detail's quantity, amount and price and appends the
 * item text again. On the way in, copyFields and checkLogic both pass the bill through
 * checkDetails, which swaps each detail's product for the stored one.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductPlanMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.state.State;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;


import cn.jalvelin.cd.a.dao.ProductDao;
import cn.jalvelin.cd.a.dao.WarehouseDao;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductCommonDao;
import cn.jalvelin.cd.dao.bill.ProductCommonDetailDao;
import cn.jalvelin.cd.d.service.BusinessUnitsDao;
import cn.jalvelin.cd.d.service.EmployeeDao;
import cn.jalvelin.cd.d.service.FundAccountDao;
import cn.jalvelin.cd.service.bill.ProductBillService;
import cn.jalvelin.cd.service.bill.ProductSeriesNumberService;
import cn.jalvelin.cd.service.bill.ProductStockDetailService;

/**
 * Base for product bills. Subclasses supply the order amount, the fund-account and arap postings,
 * the memo item builders and the stock changes of an audit (applyStock) and of a discard
 * (rollbackStock).
 */
public abstract class AbstractProductBillService2<T extends ProductCommonMaster>
		extends AbstractBillService<T> implements ProductBillService<T> {

	protected FundAccountDao fundAccountService;
	protected BusinessUnitsDao businessUnitsService;
	protected ProductStockDetailService productStockDetailService;
	protected ProductDao productDao;
	protected ProductSeriesNumberService productSeriesNumberService;
	protected WarehouseDao warehouseDao;
	protected cn.jalvelin.cd.d.service.ProductDao productService;
	/**
	 * Read only by createStockDetail, to copy the name of the bill's employee onto each stock
	 * record.
	 */
	private EmployeeDao employeeService;
	protected ProductCommonDetailDao productCommonDetailDao;

	@Resource
	public void setProductCommonDetailDao(
			ProductCommonDetailDao productCommonDetailDao) {
		this.productCommonDetailDao = productCommonDetailDao;
	}

	@Resource
	public void setEmployeeService(EmployeeDao employeeService) {
		this.employeeService = employeeService;
	}

	@Resource
	public void setProductService(cn.jalvelin.cd.d.service.ProductDao productService) {
		this.productService = productService;
	}

	@Resource
	public void setWarehouseDao(WarehouseDao warehouseDao) {
		this.warehouseDao = warehouseDao;
	}

	@Resource
	public void setProductStockDetailService(
			ProductStockDetailService productStockDetailService) {
		this.productStockDetailService = productStockDetailService;
	}

	@Resource
	public void setProductSeriesNumberService(
			ProductSeriesNumberService productSeriesNumberService) {
		this.productSeriesNumberService = productSeriesNumberService;
	}

	@Override
	@Resource
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}

	@Resource
	public void setFundAccountService(FundAccountDao fundAccountService) {
		this.fundAccountService = fundAccountService;
	}

	@Resource
	public void setBusinessUnitsService(
			BusinessUnitsDao businessUnitsService) {
		this.businessUnitsService = businessUnitsService;
	}

	/**
	 * Deduplicates by order id rather than by the set's own equality, so two distinct order
	 * objects with the same id count once. For example, details pointing at orders 5, 5 and 7 give
	 * a set of two. Details without an order are skipped.
	 */
	protected Set<ProductOrderBillMaster> collectOrderBills(ProductCommonMaster t) {
		List<ProductCommonDetail> details = t.getDetails();
		Set<ProductOrderBillMaster> productOrderBills = new HashSet<ProductOrderBillMaster>();
		boolean exist;
		for (ProductCommonDetail detail : details) {
			ProductOrderBillMaster orderBillMaster = detail.getOrderBillMaster();
			exist = false;
			if (orderBillMaster == null)
				continue;
			for (ProductOrderBillMaster productOrderBillMaster : productOrderBills) {
				if (productOrderBillMaster.getId().equals(orderBillMaster.getId())) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				productOrderBills.add(orderBillMaster);
			}
		}
		return productOrderBills;
	}

	/**
	 * Receives plan id mapped to that plan's product quantities. The returned set's toString text
	 * is what appendOrderPlanItems writes into the memos.
	 */
	protected abstract Set<String> buildPlanItems(Map<Long, List<ProductQuantity>> quantityMap);

	protected abstract Set<String> buildOrderItems(Map<Long, List<ProductQuantity>> quantityMap,
			BigDecimal advance);

	protected abstract BigDecimal calculateOrderAmount(T master);

	protected abstract void updateFundAccountBalance(Long fundAccountId, BigDecimal paid);

	protected abstract void updateBusinessUnitArap(Long businessUnitId, BigDecimal arap, Date date);

	protected abstract Boolean applyStock(T master);

	/** 单据的DAO */
	protected abstract GenericDao<T> getDao();

	/**
	 * The base class reaches the bill table through this, so it always uses the subclass's DAO.
	 */
	@Override
	protected GenericDao<T> getCardOptions() {
		return getDao();
	}

	@Override
	public List<BigDecimal> queryAmounts(BusinessUnits unit, Warehouse warehouse,
			Product product, String productUnit) {
		// getDao must return a ProductCommonDao here, or the cast throws ClassCastException.
		ProductCommonDao<T> dao = (ProductCommonDao<T>) getDao();
		return removeDuplicates(dao.findPriceHistory(unit, warehouse, product, productUnit));
	}

	/**
	 * Keeps the first occurrence of each value in list order. BigDecimal.equals is
	 * scale-sensitive, so 1.0 and 1.00 are both kept.
	 */
	public List<BigDecimal> removeDuplicates(List<BigDecimal> lists) {
		List<BigDecimal> notRepetitions = new ArrayList<BigDecimal>();
		for (BigDecimal bigDecimal : lists) {
			if (!notRepetitions.contains(bigDecimal)) {
				notRepetitions.add(bigDecimal);
			}
		}
		return notRepetitions;
	}

	protected T loadDbMaster(T master) {
		return (T) getById(master.getId());
	}

	/**
	 * Groups details by plan or order id, creating the list the first time an id is seen.
	 */
	protected void addDetailToMap(Map<Long, List<ProductQuantity>> pqmap,
			ProductCommonDetail detail, Long planId) {
		ProductQuantity productQuantity = new ProductQuantity(detail.getProduct(), detail
				.getQuantity());
		List<ProductQuantity> assoProducts = pqmap.get(planId);
		if (assoProducts == null) {
			assoProducts = new ArrayList<ProductQuantity>();
			pqmap.put(planId, assoProducts);
		}
		assoProducts.add(productQuantity);
	}

	protected void applyBill(T master) {
		FundAccount fd = master.getFundAccount();
		BigDecimal paid = master.getPaid();
		// The fund account moves only when it has a positive id and the paid amount is non-zero.
		// The amount is passed as is; onDiscard later passes it negated.
		if (fd != null && fd.getId() > 0 && BigDecimal.ZERO.compareTo(paid) != 0) {
			updateFundAccountBalance(fd.getId(), paid);
		}
		// The advance is folded into the arap before posting, e.g. arap 100 with advance 20 posts
		// 120, dated at the start of the bill day.
		if (null != master.getBusinessUnit() && null != master.getArap()) {
			BigDecimal arap = master.getArap();
			if (master.getAdvance() != null) {
				arap = arap.add(master.getAdvance());
			}
			updateBusinessUnitArap(master.getBusinessUnit().getId(), arap, DateUtil2.getDayStart(master.getBillDate()));
		}
		// Stock is applied before the memos are extended.
		applyStock(master);
		appendOrderPlanItems(master);

	}

	protected void onDiscard(T master) {
		// 资金账户
		FundAccount fd = master.getFundAccount();
		BigDecimal paid = master.getPaid();
		BigDecimal arap = master.getArap();
		BigDecimal paidArap = master.getPaidArap();
		// With a fund account and a non-zero paid amount, the bill is refused only when both arap
		// and paidArap are non-zero. Otherwise the paid amount is taken back by posting it
		// negated.
		if (fd != null && fd.getId() > 0 && paid.compareTo(BigDecimal.ZERO) != 0) {
			// 有结账金额
			if (arap.compareTo(BigDecimal.ZERO) != 0
					&& paidArap.compareTo(BigDecimal.ZERO) != 0) {
				throw new MessageException("pss.exception.notsupport", "该单据已经被引用不能作废");
			} else {
				updateFundAccountBalance(fd.getId(), paid.negate());
			}
		} else {
			// 没有结账金额
			if ((arap.compareTo(BigDecimal.ZERO) != 0 || paidArap.compareTo(BigDecimal.ZERO) != 0)
					&& paidArap.compareTo(BigDecimal.ZERO) != 0) {
				throw new MessageException("pss.exception.notsupport", "该单据已经被引用不能作废");
			}
		}
		// Mirrors applyBill with both terms negated: arap 100 and advance 20 post -120, with no
		// date.
		if (null != master.getBusinessUnit() && null != master.getArap()) {
			updateBusinessUnitArap(master.getBusinessUnit().getId(), (master.getArap().negate()
					.add(master.getAdvance() == null ? BigDecimal.ZERO : master.getAdvance().negate())), null);
		}
		//先删除明细 ，
		rollbackStock(master);
		for (ProductCommonDetail detail : master.getDetails()) {
			detail.setQuantity(detail.getQuantity().negate());
			detail.setAmount(detail.getAmount().negate());
			detail.setPrice(detail.getPrice().negate());
		}
		appendOrderPlanItems(master);
	}

	protected abstract void rollbackStock(T master);

	/**
	 * A detail with a positive plan id goes to the plan map; only otherwise can it go to the order
	 * map, so it never lands in both. Details with neither are ignored.
	 */
	private void appendOrderPlanItems(T t){
		Map<Long, List<ProductQuantity>> planMap = new HashMap<Long, List<ProductQuantity>>();
		Map<Long, List<ProductQuantity>> orderMap = new HashMap<Long, List<ProductQuantity>>();
		List<ProductCommonDetail> details = t.getDetails();

		for (ProductCommonDetail detail : details) {
			ProductPlanMaster planMaster = detail.getPlanMaster();
			ProductOrderBillMaster orderMaster = detail.getOrderBillMaster();
			if (planMaster != null && planMaster.getId() != null && planMaster.getId() > 0) {
				Long planId = planMaster.getId();
				addDetailToMap(planMap, detail, planId);
			} else if (orderMaster != null && orderMaster.getId() != null
					&& orderMaster.getId() > 0) {
				Long orderId = orderMaster.getId();
				addDetailToMap(orderMap, detail, orderId);
			}
		}
		Set<String> orderBillItems = null;
		Set<String> planItems = null;
		if (!orderMap.isEmpty()) {
			orderBillItems = this.buildOrderItems(orderMap, t.getAdvance());
		}
		if (!planMap.isEmpty()) {
			planItems = this.buildPlanItems(planMap);
		}
		StringBuffer memos = new StringBuffer();
		if (t.getMemos() != null) {
			memos.append(t.getMemos());
		}
		// The containment test checks the memos as they were before this call, not the growing
		// buffer. Item text already present is not appended a second time, and text that differs
		// from what is already there is appended.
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
	
	/**
	 * Converts the detail's quantity in its chosen unit through the product service.
	 * createStockDetail uses the result as the stock record's quantity.
	 */
	public BigDecimal convertQuantity(ProductCommonDetail detail) {
		return productService.calculateAmount(detail.getProduct(), detail.getProductUnit(), detail
				.getQuantity());
	}

	/**
	 * Lines sent with an update of an editable bill replace the stored ones, as new rows even when
	 * they carry the ids of the stored lines (a locked bill comes here as its stored self); the
	 * lines are then checked as a new bill's are, before an audit posts them.
	 */
	@Override
	protected void copyFields(T source, T dbRecord) {
		// The identity test lets a bill whose details list is the stored list pass untouched. An
		// empty incoming list also keeps the stored lines.
		if (source.getDetails().size() > 0 && source.getDetails() != dbRecord.getDetails()) {
			// The lines are copied out before the stored list is cleared.
			List<ProductCommonDetail> details = new ArrayList<ProductCommonDetail>(source.getDetails());
			dbRecord.getDetails().clear();
			for (ProductCommonDetail detail : details) {
				detail.setId(null);
				dbRecord.getDetails().add(detail);
			}
		}
		// Runs on every update, including the branch above that left the stored lines in place.
		checkDetails(dbRecord);
	}

	/**
	 * A new bill gets the same detail checks as an updated one before it is saved.
	 */
	@Override
	protected void checkLogic(T t) {
		// Detail checks run before the base checks, so a missing product or a serial number
		// mismatch fails first.
		checkDetails(t);
		super.checkLogic(t);
	}

	/**
	 * Replaces each detail's product by the stored one and checks its serial numbers and quantity.
	 */
	protected void checkDetails(T t) {
		for (ProductCommonDetail detail : t.getDetails()) {
			// Sets the back-reference that createStockDetail later reads through getMaster.
			detail.setMaster(t);
			Product product = productService.getById(detail.getProduct().getId());
			detail.setProduct(product);
			// Compares the serial number count with the whole part of the quantity. A quantity of
			// 3 with two serial numbers throws; 2.5 is truncated to 2.
			if (product.useSeriesNumber()
					&& detail.SNToSNArray().length != detail.getQuantity().intValue()) {
				throw new MessageException("pss.exception.noteq", new String(product.getName()
						+ "序列号数"), new String("录入数"));
			}
			productService.updatePrice(detail.getProductUnit(), detail.getQuantity());
		}
	}

	/**
	 * Builds one stock record from a detail whose master is already set, e.g. by checkDetails.
	 */
	protected ProductStockDetail createStockDetail(ProductCommonDetail detail) {
		ProductCommonMaster master = detail.getMaster();
		// 设置库存明细
		BigDecimal realQuantity = convertQuantity(detail);
		ProductStockDetail productStockDetail = null;
		//废单且有来源库存明细时使用成本金额
		if(master.getState().equals(State.DISCARD)
				&& detail.getStockCommonDetailID() != null){
			productStockDetail = new ProductStockDetail(master.getBillType(), master
					.getBillDate(), master.getItem(), master.getId(), detail.getId(), master
					.getWarehouse(), detail.getProduct(), realQuantity, detail.getCostAmount());
		}else{
			productStockDetail = new ProductStockDetail(master.getBillType(), master
					.getBillDate(), master.getItem(), master.getId(), detail.getId(), master
					.getWarehouse(), detail.getProduct(), realQuantity, detail.getAmount());
		}
		productStockDetail.setMemos(detail.getMemos());

		productStockDetail.setEmpName(this.employeeService.getById(master.getEmployee().getId())
				.getName());
		//直接设置来源明细ID
		productStockDetail.setStockDetailId(detail.getStockDetailID());
		return productStockDetail;
	}

}
