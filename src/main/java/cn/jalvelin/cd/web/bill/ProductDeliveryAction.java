/*
 * Serves the web actions for delivery (sales outbound) bills. Each request gets its own
 * prototype-scoped instance, so request values bound through the setters live only for that
 * request. It exports one bill to a spreadsheet and lists open deliveries, with or without
 * returns. It checks a bill before saving it against the customer's credit line, the employee's
 * discount floor and the average stock price. Retail and service masters are passed to
 * ProductDeliveryService to be settled, and the returned strings ("jsonList", "jsonAll", "none")
 * choose how the response is rendered.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.BusinessUnitsDao;
import cn.jalvelin.cd.d.service.ItemBeanDao;
import cn.jalvelin.cd.service.bill.ProductDeliveryService;
import cn.jalvelin.cd.service.bill.ProductRetailService;
import cn.jalvelin.cd.service.bill.ProductStockDetailService;
import cn.jalvelin.cd.util.ExcelExporter;
import cn.jalvelin.cd.util.IdArrayUtils;
import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 商品出库业务
 * 
 */
@Controller("productDeliveryAction")
@Scope("prototype")
public class ProductDeliveryAction extends ProductCommonAction<ProductDeliveryMaster> {
	private static final long	serialVersionUID	= 1L;

	private ProductDeliveryService	productDeliveryService;
	private BusinessUnitsDao			businessUnitsService;
	private ProductStockDetailService		productStockDetailService;
	private ProductRetailService		productRetailService;
	private ItemBeanDao					itemBeanService;
	/**
	 * Kept as text and turned into a Long only in checkoutForServiceMaster, where a non-numeric
	 * value throws NumberFormatException.
	 */
	private String						warehouseID;
	private String						employeeID;
	private String						businessUnitsID;
	private String						productID;
	/**
	 * Comma-separated retail master ids, split by parseIds.
	 */
	private String						productRetailMasterID;

	private String						businessType;
	private Date						startBillTime;
	private Date						endBillTime;
	/**
	 * Passed unchanged to both checkout methods along with the bill ids.
	 */
	private Long						fundAccountID;

	@Resource
	public void setItemBeanService(ItemBeanDao itemBeanService) {
		this.itemBeanService = itemBeanService;
	}

	@Resource(name="productStockDetailService")
	public void setProductStockDetailService(ProductStockDetailService productStockDetailService) {
		this.productStockDetailService = productStockDetailService;
	}

	@Resource
	public void setBusinessUnitsService(BusinessUnitsDao businessUnitsService) {
		this.businessUnitsService = businessUnitsService;
	}

	@Resource(name="productDeliveryService")
	public void setProductDeliveryService(ProductDeliveryService productDeliveryService) {
		this.productDeliveryService = productDeliveryService;
	}
	@Resource(name="productRetailService")
	public void setProductRetailService(ProductRetailService productRetailService) {
		this.productRetailService = productRetailService;
	}

	/**
	 * 销售终端界面
	 * @return
	 */
	public String pos() {
		return "success";
	}

	public ProductDeliveryAction() {
		// Created up front so that request parameters bound to data have an object to fill.
		this.data = new ProductDeliveryMaster();
	}

	public String exportToXlsx() {
		// Falls back to "xls" when the request has no xlsVersion, and the same value becomes the
		// downloaded file's extension.
		String xlsVersion = "xls";
		xlsVersion= getRequest().getParameter("xlsVersion")!=null?getRequest().getParameter("xlsVersion"):xlsVersion;
		// masterId is required: if it is missing or not numeric, Long.valueOf throws
		// NumberFormatException before any lookup.
		Long id = Long.valueOf(getRequest().getParameter("masterId"));
		ProductDeliveryMaster master = this.productDeliveryService.getById(id);
		if (master != null) {
			try {
				Workbook workBook=this.productDeliveryService.exportExcel(master,xlsVersion);
				ExcelExporter.writeWorkbook(getResponse(), "销售单据"+master.getItem()+"."+xlsVersion,workBook);
				// The workbook has already been written to the response, so "none" stops any
				// further view rendering.
				return "none";
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached when no bill has this id or writing the workbook fails with IOException.
		return "jsonAll";
	}

	/**
	 * 查找未完成的出库单
	 * @return
	 * @throws CloneNotSupportedException
	 */
	public String findunfinished() throws CloneNotSupportedException {
		buildObjectQuery();
		List<ProductDeliveryMaster> unCompletes = this.productDeliveryService.queryList(this.objectQuery);
		List<ProductDeliveryMaster> pmrows = new ArrayList<ProductDeliveryMaster> ();
		//只记录有退货数量和出库数量不一致的明细的出库单，否则跳过
		for(ProductDeliveryMaster master : unCompletes){
			// Counts the details whose returned quantity equals the delivered quantity.
			int i = 0;
			for(ProductCommonDetail detail : master.getDetails()){
				// A null return quantity counts as not returned, and compareTo ignores scale, so 5
				// and 5.00 match.
				if(null!=detail.getReturnQuantity()&& detail.getQuantity().compareTo(detail.getReturnQuantity())==0){
					i++;
				}
			}
			// A bill is kept while any line is not fully returned, e.g. 2 of 3 lines matched gives
			// 2 != 3, so it is kept. A bill with no details gives 0 == 0 and is dropped.
			if(i!=master.getDetails().size()){
				pmrows.add((ProductDeliveryMaster)master.toDisp(false));
			}
		}
		// Wraps every kept row in a single Pager, so the query's own paging is not applied to this
		// list.
		Pager<ProductDeliveryMaster> uncompletePager = new Pager<ProductDeliveryMaster>(1, pmrows.size(), pmrows.size(), 1L, pmrows);
		actionJsonResult = new ActionJsonResult(uncompletePager);
		return "jsonList";
	}

	/**
	 * 查找未完成的出库单含退货
	 * @return
	 * @throws CloneNotSupportedException
	 */
	public String findunfinishedwithreturn() throws CloneNotSupportedException {
		buildObjectQuery();
		List<ProductCommonMaster> allunCompletes = this.productDeliveryService.queryCommonMasters(this.objectQuery);
		List<ProductCommonMaster>  unCompletes = new ArrayList<ProductCommonMaster> ();
		for(ProductCommonMaster master : allunCompletes){
			
			ProductCommonMaster pcmPM = master.toDisp(false);
			// Return bills are listed alongside deliveries with their sign flipped, so an amount
			// of 100 shows as -100. The change is made on the object returned by toDisp.
			if(master instanceof ProductDeliveryReturnMaster){
				BigDecimal multiplicand = new BigDecimal("-1");
				pcmPM.setAmount(pcmPM.getAmount().multiply(multiplicand));
				pcmPM.setPaid(pcmPM.getPaid().multiply(multiplicand));
				pcmPM.setArap(pcmPM.getArap().multiply(multiplicand));
				pcmPM.setPaidArap(pcmPM.getPaidArap().multiply(multiplicand));
			}
			unCompletes.add(pcmPM);
		}
		Pager<ProductCommonMaster> uncompletePager = new Pager<ProductCommonMaster>(1, unCompletes.size(), unCompletes.size(), 1L, unCompletes);
		actionJsonResult = new ActionJsonResult(uncompletePager);
		return "jsonList";
	}

	@Override
	public void validateSave() {
		super.validateSave();

		// data must carry a business unit, because its id is read without a null check.
		BusinessUnits bu = businessUnitsService.getById(data.getBusinessUnit().getId());
		if (null==bu) {
			this.addActionError(this.getText("客户单位：pss.exception.notexist"));
			// An unknown customer stops validation here, so the discount and price checks do not
			// run.
			return;
		}
		BigDecimal creditLine = NumberUtils.decimalOrZero(bu.getCreditLine());
		BigDecimal currentReceiveAble = NumberUtils.decimalOrZero(bu.getCurrentReceiveAble());
		// A missing or zero credit line becomes 0 through decimalOrZero and turns off the credit
		// check.
		if (creditLine.compareTo(BigDecimal.ZERO) > 0) { // 如果客户信用额度大于0的话，则需要检查
			if (!isPerformARExceed()) {
				// Adds this bill's receivable to the customer's current one, e.g. 800 + 300 = 1100
				// > 1000 gives an error unless exceeding is allowed.
				if (currentReceiveAble.add(NumberUtils.decimalOrZero(data.getArap())).compareTo(creditLine) > 0) {
					this.addActionError(this.getText("pss.exception.cannotperform") + ":"
							+ this.getText("pss.exception.gt", new String[] { this.getText("pss.arap"), creditLine.toString() }));
				}
			}
		}

		User user = getLoginUser();
		Employee employee = getEmployeeService().findByUser(user);
		// The discount check runs only when the "isDiscount" system setting parses as true.
		Boolean isDiscount = false;
		Object o = this.getSystemSettings().get("isDiscount");
		if(null!=o && Boolean.parseBoolean(o.toString())){
			isDiscount = new Boolean(o.toString());
		}
		// An employee with no discount limit gets 1, which becomes a floor of 100%. The login user
		// must map to an employee, because employee is used without a null check.
		if(null==employee.getDiscount()){
			employee.setDiscount(BigDecimal.ONE);
		}
		List<ProductCommonDetail> details = ((ProductDeliveryMaster) data).getDetails();
		for (ProductCommonDetail detail : details) {
			// For example, a discount of 0.9 gives a floor of 90, so a line rate of 85 trips the
			// check. isDiscount is then cleared, so the warning appears once per save. It is an
			// action message, not an error.
			if(employee.getDiscount().multiply(new BigDecimal(100)).compareTo(detail.getDiscountRate()) == 1&& isDiscount){
				isDiscount = false;
				this.addActionMessage("员工折扣权限不足，打折下限为："+employee.getDiscount().multiply(new BigDecimal(100)).toString()+"%");
			}
			// Gift lines skip the price check, so their price may be 0.
			if (!detail.getGift()) { // 非赠品的要比较价格，赠品可以为0
				BigDecimal minPurchasePrice = this.productStockDetailService.getAveragePrice(detail.getProduct());
				Product product = productService.getById(detail.getProduct().getId());
				if (!isPerformPriceBelowPurchase()) {
					// When no average price is known, the check is skipped.
					if (null!=minPurchasePrice) {
						// Converts the line price to a per-base-unit price before comparing, e.g.
						// 24 per box of 12 gives 2, which is below an average of 2.5 and raises an
						// error. intValue drops any fraction of the ratio.
						if(detail.getPrice().divide(new BigDecimal(detail.getBaseUnitRatio().intValue()), 12,RoundingMode.HALF_UP).compareTo(minPurchasePrice)<0)
							this.addActionError(this.getText("pss.exception.cannotperform") + ":" + product.getName() + ":"
								+ this.getText("pss.exception.lt", new String[] { this.getText("pss.delivery.price"), this.getText("pss.purchase.price") }));
					}
				}
			}
		}
	}

	/**
	 * 零售确认选中零售单独生成单据
	 * @return
	 * @throws Throwable
	 */
	public String checkoutForRetail() throws Throwable {
		//获取productRetailMasterId
		Long[] productRetailMasters=this.parseIds(productRetailMasterID);
		// Passes the parsed retail master ids (null when the field is blank) and the fund account
		// to deleteByIds, then returns its Boolean as the JSON result.
		Boolean retail = productDeliveryService.deleteByIds(productRetailMasters,fundAccountID);
		this.actionJsonResult = new ActionJsonResult(retail);
		return "jsonList";
	}
	/**
	 * 确认选中服务单单独生成出库单
	 * @return
	 * @throws Throwable
	 */
	public String checkoutForServiceMaster() throws Throwable{
		Long productServiceMasterId=getProductServiceMasterId();
		Boolean retail =false;
		// A service master id of 0 skips the service call, and false is returned.
		if(productServiceMasterId!=0){
		retail = productDeliveryService.confirmDelivery(productServiceMasterId,fundAccountID,new Long(warehouseID));
		}
		this.actionJsonResult = new ActionJsonResult(retail);
		return "jsonList";
	}

	public String getItem() {
		// Returns the value produced by generateItem as the JSON payload.
		actionJsonResult = new ActionJsonResult((Object) this.productDeliveryService.generateItem());
		return "jsonList";
	}

	@Override
	protected GenericDao<ProductDeliveryMaster> getService() {
		return productDeliveryService;
	}

	protected Long[] parseIds(String idString) {
		// For example, "3,7" gives [3, 7], while a blank or null string gives null instead of an
		// empty array.
		return StringUtils.isNotBlank(idString) ? IdArrayUtils.toLongArray(idString.split(",")) : null;
	}

	public String getWarehouseID() {
		return warehouseID;
	}

	public void setWarehouseID(String warehouseID) {
		this.warehouseID = warehouseID;
	}

	public String getEmployeeID() {
		return employeeID;
	}

	public void setEmployeeID(String employeeID) {
		this.employeeID = employeeID;
	}

	public String getBusinessUnitsID() {
		return businessUnitsID;
	}

	public void setBusinessUnitsID(String businessUnitsID) {
		this.businessUnitsID = businessUnitsID;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public Date getStartBillTime() {
		return startBillTime;
	}

	public void setStartBillTime(Date startBillTime) {
		this.startBillTime = startBillTime;
	}

	public Date getEndBillTime() {
		return endBillTime;
	}

	public void setEndBillTime(Date endBillTime) {
		this.endBillTime = endBillTime;
	}

	public Long getFundAccountID() {
		return fundAccountID;
	}

	public void setFundAccountID(Long fundAccountID) {
		this.fundAccountID = fundAccountID;
	}

	public String getProductRetailMasterID() {
		return productRetailMasterID;
	}

	public void setProductRetailMasterID(String productRetailMasterID) {
		this.productRetailMasterID = productRetailMasterID;
	}

}
