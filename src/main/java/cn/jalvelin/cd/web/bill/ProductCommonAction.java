/*
 * Serves as the shared base for product bill actions. It validates and normalizes a bill's money
 * fields and detail rows before saving, scopes list queries to the login user's warehouses, looks
 * up price history, and discards bills. validateSave clears placeholder references and rounds the
 * master figures. It then calls processDetails, which may set the master amount from the detail
 * total, and only after that checks paid, discount and arap against that amount. Subclasses supply
 * the service through getService, which findPriceHistory and toDiscard cast to the bill service
 * types they need.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.d.service.EmployeeDao;
import cn.jalvelin.cd.d.service.ProductDao;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.d.service.ProductUnitDao;
import cn.jalvelin.cd.service.bill.BillService;
import cn.jalvelin.cd.service.bill.ProductBillService;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

public abstract class ProductCommonAction<T extends ProductCommonMaster> extends BillAction<T> {
	private EmployeeDao employeeService;

	private ProductUnitDao productUnitService;
	private ProductUnitRelationDao productUnitRelationService;
	protected ProductDao productService;

	@Resource(name = "productService")
	public void setProductService(ProductDao productService) {
		this.productService = productService;
	}

	@Resource(name = "employeeService")
	public void setEmployeeService(EmployeeDao employeeService) {
		this.employeeService = employeeService;
	}

	public EmployeeDao getEmployeeService() {
		return employeeService;
	}

	@Resource
	public void setProductUnitService(ProductUnitDao productUnitService) {
		this.productUnitService = productUnitService;
	}

	@Resource
	public void setProductUnitRelationService(ProductUnitRelationDao productUnitRelationService) {
		this.productUnitRelationService = productUnitRelationService;
	}

	@Override
	public void validateSave() {
		super.validateSave();
		// An optional reference whose id is null or -1 becomes null, whereas a warehouse with such
		// an id is a field error.
		if (data.getFundAccount() != null && (data.getFundAccount().getId() == null || data.getFundAccount().getId() == -1)) {
			data.setFundAccount(null);
		}
		if (data.getContactor() != null && (data.getContactor().getId() == null || data.getContactor().getId() == -1)) {
			data.setContactor(null);
		}
		if (data.getInvoiceType() != null && (data.getInvoiceType().getId() == null || data.getInvoiceType().getId() == -1)) {
			data.setInvoiceType(null);
		}
		if (data.getWarehouse() == null || data.getWarehouse().getId() == null || data.getWarehouse().getId() == -1) {
			addEmptyFieldError("pss.warehouse");
		}
		if (data.getBusinessUnit() == null || data.getBusinessUnit().getId() == null) {
			addEmptyFieldError("pss.businessunit");
		}
		if (data.getEmployee() == null || data.getEmployee().getId() == null) {
			addEmptyFieldError("pss.employee");
		}
		// Every master figure becomes zero when null and is rounded to the amount scale, so the
		// arithmetic below never meets null.
		int amountScale = getAmountScale();
		Integer rm = getRoundingMode();
		data.setAmount(NumberUtils.decimalOrZero(data.getAmount()).setScale(amountScale, rm));
		data.setDiscount(NumberUtils.decimalOrZero(data.getDiscount()).setScale(amountScale, rm));
		data.setPaid(NumberUtils.decimalOrZero(data.getPaid()).setScale(amountScale, rm));
		data.setAdvance(NumberUtils.decimalOrZero(data.getAdvance()).setScale(amountScale, rm));
		data.setArap(NumberUtils.decimalOrZero(data.getArap()).setScale(amountScale, rm));
		data.setPaidArap(NumberUtils.decimalOrZero(data.getPaidArap()).setScale(amountScale, rm));
		data.setSubTotal(NumberUtils.decimalOrZero(data.getSubTotal()).setScale(amountScale, rm));
		data.setTax(NumberUtils.decimalOrZero(data.getTax()).setScale(amountScale, rm));
		// These values are captured after rounding but before processDetails; the amount is read
		// again later because processDetails may replace it.
		BigDecimal advance = data.getAdvance();
		BigDecimal paid = data.getPaid();
		BigDecimal discount = data.getDiscount();
		// The fund account is dropped when nothing is paid, so the later check requires an account
		// only when paid is positive.
		if (NumberUtils.isZero(paid) && null != data.getFundAccount()) {
			data.setFundAccount(null);
		}
		processDetails((T) data);
		if (NumberUtils.isPositive(data.getPaid()) && null == data.getFundAccount()) {
			addEmptyFieldError("pss.fundaccount");
		}
		// Discount may not exceed the amount, and paid may not exceed the amount minus advance and
		// discount: with amount 100, advance 20 and discount 10, paid may be at most 70, so paid
		// 75 is an error.
		if (data.getDiscount().compareTo(data.getAmount()) > 0) {
			addActionError(getText("pss.exception.gt", new String[] { getText("pss.discount"), getText("pss.amount") }));
		}

		/* check paid. */
		if (data.getAmount().subtract(advance).subtract(discount).compareTo(paid) < 0) {
			addActionError(getText("pss.exception", new String[] { getText("pss.paid") }));
		}
		// arap is what remains of the amount: 100 - (50 paid + 10 discount + 20 advance) = 20. It
		// is set even when errors were recorded.
		data.setArap(data.getAmount().subtract(paid.add(discount).add(advance)));
		// Unit ratios are looked up only when details exist, because setBaseUnitRatio reads the
		// list's size.
		if (data.getDetails() != null) {
			data.setDetails(setBaseUnitRatio(data.getDetails()));
		}
	}

	/**
	 * For each row, finds the unit by its unit code and the relation between the row's product and
	 * that unit, and copies the relation's base-unit ratio onto the row. A missing unit or
	 * relation adds an error and leaves the ratio as it was. Every row must have a product. The
	 * list is updated in place and returned.
	 */
	public List<ProductCommonDetail> setBaseUnitRatio(List<ProductCommonDetail> productCommonDetails) {
		for (int i = 0; i < productCommonDetails.size(); i++) {
			ProductCommonDetail d = productCommonDetails.get(i);
			ProductUnit productUnit = productUnitService.findByUnitCode(d.getProductUnit());
			if (productUnit != null) {
				ProductUnitRelation productUnitRelation = productUnitRelationService.findByProductAndUnit(d.getProduct().getId(), productUnit.getId());
				if (productUnitRelation != null) {
					d.setBaseUnitRatio(productUnitRelation.getBaseUnitRatio());
				} else {
					addEmptyFieldError("有产品没有单位或产品不存在");
				}
			} else {
				addActionError("该单位已不存在，请检查");

			}
			productCommonDetails.set(i, d);
		}
		return productCommonDetails;
	}

	/**
	 * First pass: rounds quantity and amount, and reports quantities that are not positive. A gift
	 * row may not have a positive amount and a non-gift row may not have a negative one; a row
	 * that breaks either rule skips normalizeDetail.
	 */
	private void processDetails(T master) {
		List<ProductCommonDetail> details = master.getDetails();
		if (details != null) {
			BigDecimal totalAmount = BigDecimal.ZERO;
			Integer qScale = getQuantityScale();
			Integer rm = getRoundingMode();
			int amountScale = getAmountScale();
			for (int i = 0; i < details.size(); i++) {
				ProductCommonDetail d = details.get(i);
				// Rounding comes before the positivity check, so a null quantity becomes zero and
				// is reported as not positive.
				d.setQuantity(NumberUtils.decimalOrZero(d.getQuantity()).setScale(qScale, rm));
				d.setAmount(NumberUtils.decimalOrZero(d.getAmount()).setScale(amountScale, rm));
				if (d.getQuantity() == null || !NumberUtils.isPositive(d.getQuantity())) {
					addNotPositiveError("pss.quantity");
				}
				if (NumberUtils.isPositive(d.getAmount()) && d.getGift()) {
					addActionError(getText("pss.exception.gt", new String[] { getText("pss.gift") + getText("pss.amount"), getText("pss.zero") }));
					continue;
				}
				if (NumberUtils.isNegative(d.getAmount()) && !d.getGift()) {
					addNegativeError(getText("pss.amount"));
					continue;
				}
				normalizeDetail(d);

			}
			// The second pass numbers rows from 0, links each to the master, clears order and plan
			// references that have no id, and sums the amounts. A nonzero master amount must equal
			// that sum by compareTo, so 10.00 matches 10.0. A zero master amount is replaced by
			// the sum: rows of 30.00 and 12.50 give 42.50.
			if (details.size() > 0) {
				int orders = 0;
				for (ProductCommonDetail d : details) {
					d.setOrders(orders++);
					d.setMaster(master);
					if (d.getOrderBillMaster() != null && d.getOrderBillMaster().getId() == null) {
						d.setOrderBillMaster(null);
					}
					if (d.getPlanMaster() != null && d.getPlanMaster().getId() == null) {
						d.setPlanMaster(null);
					}
					d.setAmount(d.getAmount().setScale(amountScale, rm));
					totalAmount = totalAmount.add(NumberUtils.decimalOrZero(d.getAmount()));
				}

				BigDecimal masterAmount = data.getAmount();
				if (!NumberUtils.isZero(masterAmount)) {
					if (totalAmount.compareTo(masterAmount) != 0) {
						addDetailTotalMismatchError();
					}
				} else {
					data.setAmount(totalAmount);
				}
			} else {
				addEmptyDetailError();
			}
		} else {
			addEmptyDetailError();
		}
	}

	/**
	 * Null money and quantity fields become zero. Amount, tax, subtotal and quantity are rounded,
	 * while price and taxPrice keep their full precision.
	 */
	private void normalizeDetail(ProductCommonDetail d) {
		Integer amountScale = getAmountScale();
		Integer qScale = getQuantityScale();
		Integer rm = getRoundingMode();
		d.setAmount(NumberUtils.decimalOrZero(d.getAmount()).setScale(amountScale, rm));
		d.setTax(NumberUtils.decimalOrZero(d.getTax()).setScale(amountScale, rm));
		d.setSubTotal(NumberUtils.decimalOrZero(d.getSubTotal()).setScale(amountScale, rm));
		d.setPrice(NumberUtils.decimalOrZero(d.getPrice()));
		d.setTaxPrice(NumberUtils.decimalOrZero(d.getTaxPrice()));
		d.setQuantity(NumberUtils.decimalOrZero(d.getQuantity()).setScale(qScale, rm));
	}

	/**
	 * A blank productId passes a null product to the query; the business unit and warehouse come
	 * from the bill in data.
	 */
	public String findPriceHistory() {
		String productIdStr = getRequest().getParameter("productId");
		String productUnit = getRequest().getParameter("productUnit");
		Product product = StringUtils.isNotBlank(productIdStr) ? new Product(Long.valueOf(productIdStr)) : null;
		actionJsonResult = new ActionJsonResult(((ProductBillService) getService()).queryAmounts(data.getBusinessUnit(), data.getWarehouse(),
				product,productUnit));
		return "jsonList";
	}

	/**
	 * When queryScope parses as true and no role is named exactly administrator, the list is
	 * limited to the warehouse ids in the user's comma-separated wareStr. If any of those ids is
	 * 0, no filter is added.
	 */
	@Override
	public void prepareListjson() {
		buildObjectQuery();
		super.prepareListjson();
		ServletContext sc = ServletActionContext.getServletContext();
		Map<String, HttpSession> sysSetting = (Map) sc.getAttribute("SystemSettingMap");
		Object rs = sysSetting.get("queryScope");

		if (null != rs && Boolean.parseBoolean(rs.toString())) {
			Boolean isAdmin = false;
			Boolean findAll = false;

			Set<Role> setRole = getLoginUser().getRoles();
			for (Role role : setRole) {
				if (role.getName().equals("administrator")) {
					isAdmin = true;
				}
			}
			if (!isAdmin) {
				// For example, wareStr "2,7" adds a group with warehouse.id in (2, 7) to the
				// query, while "2,0" adds nothing.
				String[] strs = getLoginUser().getWareStr().split(",");
				Long[] wareIDStr = new Long[strs.length];
				for (int i = 0; i < strs.length; i++) {
					if (StringUtil.isNumeric(strs[i])) {
						Long wareID = new Long(strs[i]);
						wareIDStr[i] = wareID;
						if (0 == wareID) {
							findAll = true;
						}
					}
				}

				if (!findAll) {
					QueryGroup queryGroup = new QueryGroup();
					queryGroup.getRules().add(new QueryRule("warehouse.id", FieldOperation.in, wareIDStr));
					objectQuery.getQueryGroup().getGroups().add(queryGroup);
				}
			}
		}
	}

	/**
	 * Discards the bill whose id is in the request's id parameter and answers with a success or
	 * failure message as JSON. A non-numeric id, an unknown bill, or a bill already in DISCARD
	 * state all get the failure message, so discarding the same bill twice reports failure the
	 * second time.
	 */
	public String toDiscard() {
		String masterIdStr = getRequest().getParameter("id");
		if (StringUtil.isNumeric(masterIdStr)) {
			Long masterId = Long.parseLong(masterIdStr);
			T t = (T) getService().getById(masterId);
			if (t != null) {
				if(!State.DISCARD.equals(t.getState())){
					// discarded as discard() does, with the stored content (a draft keeps it)
					((BillService) getService()).discard(masterIdStr);
					actionJsonResult = new ActionJsonResult((Object) "作废成功");
					return "jsonList";
				}
			}
		}
		actionJsonResult = new ActionJsonResult((Object) "作废失败");
		return "jsonList";
	}
}
