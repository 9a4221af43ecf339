/*
 * Abstract base for receipt and payment bill actions whose masters extend AccountCommonMaster.
 * validateSave turns null money fields into zero and scales them, then checks the master and its
 * details. It requires that amount equal paid plus discount, and that the details' currentPay
 * total equal amount. viewBill loads a source bill chosen by businessType and billId.
 * listallunfinishedarap and prepareListjson both build objectQuery first. prepareListjson then
 * limits the list to the user's fund accounts when the "queryScope" system setting is true and the
 * user is not an administrator.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.d.service.EmployeeDao;
import cn.jalvelin.cd.d.service.FundAccountDao;
import cn.jalvelin.cd.service.bill.AccountBillService;
import cn.jalvelin.cd.service.bill.ProductDeliveryReturnService;
import cn.jalvelin.cd.service.bill.ProductDeliveryService;
import cn.jalvelin.cd.service.bill.ProductOrderDeliveryService;
import cn.jalvelin.cd.service.bill.ProductOrderPurchaseService;
import cn.jalvelin.cd.service.bill.ProductPurchaseReturnService;
import cn.jalvelin.cd.service.bill.ProductPurchaseService;
import cn.jalvelin.cd.domain.bill.AccountCommonDetail;
import cn.jalvelin.cd.domain.bill.AccountCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

public abstract class AccountCommonAction<T extends AccountCommonMaster> extends BillAction<T> {
	
	private static final long serialVersionUID = 1L;
	/**
	 * billId and businessType are set through their setters and choose which bill viewBill loads.
	 */
	protected Long billId;
	protected Integer businessType;

	protected ProductPurchaseService productPurchaseService;
	protected ProductPurchaseReturnService productPurchaseReturnService;
	protected ProductOrderPurchaseService productOrderBillPurchaseService;
	protected ProductDeliveryService productDeliveryService;
	protected ProductDeliveryReturnService productDeliveryReturnService;
	protected ProductOrderDeliveryService productOrderBillDeliveryService;
    protected FundAccountDao fundAccountService;
	protected EmployeeDao employeeService;

	@Resource
	public void setEmployeeService(EmployeeDao employeeService){
		this.employeeService = employeeService;
	}

	@Resource
	public void setProductDeliveryService(
			ProductDeliveryService productDeliveryService) {
		this.productDeliveryService = productDeliveryService;
	}

	@Resource
	public void setProductDeliveryReturnService(
			ProductDeliveryReturnService productDeliveryReturnService) {
		this.productDeliveryReturnService = productDeliveryReturnService;
	}

	@Resource
	public void setProductOrderBillDeliveryService(
			ProductOrderDeliveryService productOrderBillDeliveryService) {
		this.productOrderBillDeliveryService = productOrderBillDeliveryService;
	}

	public void setFundAccountService(FundAccountDao fundAccountService) {
		this.fundAccountService = fundAccountService;
	}

	@Resource
	public void setProductPurchaseService(
			ProductPurchaseService productPurchaseService) {
		this.productPurchaseService = productPurchaseService;
	}

	@Resource
	public void setProductPurchaseReturnService(
			ProductPurchaseReturnService productPurchaseReturnService) {
		this.productPurchaseReturnService = productPurchaseReturnService;
	}

	@Resource
	public void setProductOrderBillPurchaseService(
			ProductOrderPurchaseService productOrderBillPurchaseService) {
		this.productOrderBillPurchaseService = productOrderBillPurchaseService;
	}

	public void setBillId(Long billId) {
		this.billId = billId;
	}

	public void setBusinessType(Integer businessType) {
		this.businessType = businessType;
	}

	@Override
	public void validateSave() {
		super.validateSave();
		// A fund account or contactor whose id is null or -1 counts as not chosen, so the
		// reference is dropped before the checks below.
		if (data.getFundAccount()!=null && (data.getFundAccount().getId() == null || data.getFundAccount().getId() == -1)) {
			data.setFundAccount(null);
		}
		if (data.getContactor() != null && (data.getContactor().getId() == null || data.getContactor().getId() == -1L)) {
			data.setContactor(null);
		}
		// A positive amount needs a fund account; this check runs before the paid-is-zero clearing
		// further down.
		if ((data.getFundAccount() == null) && (data.getAmount() != null) && (data.getAmount().compareTo(BigDecimal.ZERO) > 0))  {
			addEmptyFieldError("pss.fundaccount");
		}
		if (data.getBusinessUnit() == null || data.getBusinessUnit().getId() == null) {
			addEmptyFieldError("pss.businessunit");
		}
		if (data.getEmployee() == null || data.getEmployee().getId() == null) {
			addEmptyFieldError("pss.employee");
		}
		// compareTo returning -1 means the value is negative.
		if ((data.getPaid()!=null) && (data.getPaid().compareTo(BigDecimal.valueOf(0)) == -1)) {
			this.addActionError("付款金额错误");
		}
		if ((data.getDiscount()!=null) && (data.getDiscount().compareTo(BigDecimal.valueOf(0)) == -1)) {
			this.addActionError("优惠金额不能小于零");
		}
		int amountScale = getAmountScale();
		int roundingMode = getRoundingMode();
		// Null values become zero, and all three amounts are scaled to the same scale; with scale
		// 2, a null discount becomes 0.00.
		data.setDiscount(NumberUtils.decimalOrZero(data.getDiscount()).setScale(amountScale,roundingMode));
		data.setAmount(NumberUtils.decimalOrZero(data.getAmount()).setScale(amountScale,roundingMode));
		data.setPaid(NumberUtils.decimalOrZero(data.getPaid()).setScale(amountScale, roundingMode));
		// With nothing paid, no fund account is kept, even if one was chosen.
		if (NumberUtils.isZero(data.getPaid())){
			if (null!=data.getFundAccount()) data.setFundAccount(null);
		}

		if (data.getDiscount().compareTo(data.getAmount())>0) addActionError(getText("pss.exception.gt",new String[]{"pss.discount", "pss.amount"}));

		// Detail errors are added as action errors first; only the final equality check throws, so
		// it stops validation outright, e.g. amount 100 with paid 90 and discount 10 passes, but
		// paid 80 throws.
		checkDetails((T)data);
		if (data.getAmount().compareTo(data.getPaid().add(data.getDiscount()))!=0){
			throw new MessageException("pss.exception.noteq", "pss.amount", "pss.paid");
		}
	}

	/**
	 * Scales each detail's arap and currentPay, numbers the details in list order, links each one
	 * to the master, and checks that the currentPay total equals the master amount.
	 */
	private void checkDetails(T master) {
		List<AccountCommonDetail> details = master.getDetails();

		Integer roundingMode = getRoundingMode();
		Integer amountScale = getAmountScale();
		if (details != null) {
			BigDecimal total = BigDecimal.ZERO;
			for (AccountCommonDetail detail : details) {
				detail.setArap(NumberUtils.decimalOrZero(detail.getArap()).setScale(amountScale, roundingMode));
				detail.setCurrentPay(NumberUtils.decimalOrZero(detail.getCurrentPay()).setScale(amountScale, roundingMode));
				BigDecimal currentPay = detail.getCurrentPay();
				// The comparison uses absolute values, so a currentPay of -50 against an arap of
				// -40 is an error.
				if (currentPay.abs().compareTo(detail.getArap().abs()) >0)
				{
					addActionError(getText("pss.exception.gt", new String[] { getText("pss.currentpay"), getText("pss.arap") }));
				}
			}
			if (details.size() > 0) {
				int order = 0;
				for (AccountCommonDetail detail : details) {
					// orders follows list position from 0, e.g. three details get 0, 1 and 2.
					detail.setOrders(order++);
					detail.setMaster(master);
					total = total.add(detail.getCurrentPay());
				}
			} else {
				// An empty list also leaves total at zero, so a nonzero amount adds a mismatch
				// error as well.
				addEmptyDetailError();
			}
			BigDecimal amount = master.getAmount();
			// Details with currentPay 30 and 70 match an amount of 100; any other sum gives a
			// mismatch error.
			if (total.compareTo(amount)!=0){
				addDetailTotalMismatchError();
			}
		} else {
			addEmptyDetailError();
		}
	}

	public String viewBill() throws CloneNotSupportedException {
		if (null != businessType) {
			// Codes 1, 2, 7, 8, 11 and 12 pick purchase, delivery, purchase order, delivery order,
			// purchase return and delivery return. Any other code still returns "jsonList" without
			// setting actionJsonResult.
			switch (businessType) {
			case 1:
				ProductPurchaseMaster purchaseMaster = productPurchaseService.getById(billId);
				actionJsonResult = new ActionJsonResult(purchaseMaster.toDisp(true));
				break;
			case 2:
				ProductDeliveryMaster deliveryMaster = productDeliveryService.getById(billId);
				actionJsonResult = new ActionJsonResult(deliveryMaster.toDisp(true));
				break;
			case 7:
				ProductOrderBillPurchaseMaster orderBillPurchaseMaster = productOrderBillPurchaseService.getById(billId);
				actionJsonResult = new ActionJsonResult(orderBillPurchaseMaster.toDisp(true));
				break;
			case 8:
				ProductOrderBillDeliveryMaster orderBillDeliveryMaster = productOrderBillDeliveryService.getById(billId);
				actionJsonResult = new ActionJsonResult(orderBillDeliveryMaster.toDisp(true));
				break;
			case 11:
				ProductPurchaseReturnMaster purchaseReturnMaster = productPurchaseReturnService.getById(billId);
				actionJsonResult = new ActionJsonResult(purchaseReturnMaster.toDisp(true));
				break;
			case 12:
				ProductDeliveryReturnMaster deliveryReturnMaster = productDeliveryReturnService.getById(billId);
				actionJsonResult = new ActionJsonResult(deliveryReturnMaster.toDisp(true));
				break;
			}
			return "jsonList";
		} else {
			return "none";
		}
	}

    /**
     * 查询所有未完成收款/未完成付款，将对象写回客户端,业务数据格式化展示
     */
	public String listallunfinishedarap() {
		buildObjectQuery();
		// The cast requires the subclass's getService to return an AccountBillService; any other
		// service type throws ClassCastException here.
		actionJsonResult = new ActionJsonResult(((AccountBillService) getService()).queryBillInfos(objectQuery));
		return "jsonList";
	}

	@Override
	public void prepareListjson(){
		// objectQuery is built before the parent preparation runs, and the fund account filter
		// below is appended to it afterwards.
		buildObjectQuery();
		super.prepareListjson();
		ServletContext servletContext = ServletActionContext.getServletContext();
		
		@SuppressWarnings("unchecked")
		Map<String, HttpSession> settingMap = (Map<String, HttpSession>) servletContext.getAttribute("SystemSettingMap");
		Object o = settingMap.get("queryScope");
		// The filter applies only when the "queryScope" setting's string form parses as true.
		if (null != o && Boolean.parseBoolean(o.toString())){
			Boolean findAll = false;
			Boolean isAdmin = false;
			Set<Role> setRole = this.getLoginUser().getRoles();
			for(Role role: setRole){
				// A user with any role named "administrator" sees all accounts.
				if (role.getName().equals("administrator")) {
					isAdmin = true;
				}
			}
			if (!isAdmin){
				// accStr is a comma-separated list of account ids; entries that are not numeric
				// leave null slots in longs.
				String strings[] = this.getLoginUser().getAccStr().split(",");
				Long[] longs = new Long[strings.length];
				for (int i = 0; i < strings.length; i++) {
					if (StringUtil.isNumeric(strings[i])) {
						Long accID = new Long(strings[i]);
						longs[i] = accID;
						// An id of 0 grants all accounts, e.g. "0,3" adds no filter.
						if (0L==accID) findAll=true;
					}
				}				
				if (!findAll){
					QueryGroup queryGroup = new QueryGroup();
					// With accStr "3,5", the list is limited to bills whose fundAccount.id is in
					// [3, 5].
					queryGroup.getRules().add(new QueryRule("fundAccount.id",FieldOperation.in,longs));
					objectQuery.getQueryGroup().getGroups().add(queryGroup);
				}
			}
		}
	}
}
