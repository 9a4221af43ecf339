/*
 * Builds the Excel view of a ProductOrderBillMaster order: header values become strings and each
 * detail line becomes a ProductOrderBillDetailVO. The header fields carry grid positions: abscissa
 * 1 to 5 at ordinates 0 and 3, and 2 to 5 at ordinate 6, which places fourteen fields. The details
 * list is marked with the name "detail". The constructor fills all fields from the master in one
 * pass, and the accessors just expose or replace them.
 */
package cn.jalvelin.cd.vo.bill;

import cn.jalvelin.cd.domain.bill.ProductOrderBillDetail;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品订货单, VO<br>
 */
public class ProductOrderBillVO {
	/*
	 * 录单日期
	 */
	@BillDetailForExcel(name = "录单日期", abscissa = 1, ordinate = 0)
	private String billDate;
	/*
	 * 客户名称
	 */
	@BillDetailForExcel(name = "客户", abscissa = 2, ordinate = 0)
	private String businessUnit;
	/*
	 * 经手人
	 */
	@BillDetailForExcel(name = "经手人", abscissa = 3, ordinate = 0)
	private String employee;
	/*
	 * 交货日期yyyy-MM-dd
	 */
	@BillDetailForExcel(name = "交货日期", abscissa = 4, ordinate = 0)
	private String deliveryDate;
	/*
	 * 收款账户名称
	 */	
	@BillDetailForExcel(name = "收款账户", abscissa = 5, ordinate = 0)
	private String fundAccount;

	/*
	 * 订单编号
	 */
	@BillDetailForExcel(name = "订单编号", abscissa = 1, ordinate = 3)
	private String item;
	/*
	 * 联系人
	 */
	@BillDetailForExcel(name = "联系人", abscissa = 2, ordinate = 3)
	private String contactor;
	/*
	 * 发票类型
	 */
	@BillDetailForExcel(name = "发票类型", abscissa = 3, ordinate = 3)
	private String invoiceType;
	/*
	 * 交货地址
	 */
	@BillDetailForExcel(name = "交货地址", abscissa = 4, ordinate = 3)
	private String deliveryAddress;
	/*
	 * 预付定金
	 */
	@BillDetailForExcel(name = "预付定金", abscissa = 5, ordinate = 3)
	private String paid = "0.0";
	
	/*
	 * 发货仓库
	 */
	@BillDetailForExcel(name = "发货仓库", abscissa = 2, ordinate = 6)
	private String warehouse;
	/*
	 * 发票号码
	 */
	@BillDetailForExcel(name = "发票号码", abscissa = 3, ordinate = 6)
	private String invoiceNo;
	/*
	 * 货运单号
	 */
	@BillDetailForExcel(name = "货运单号", abscissa = 4, ordinate = 6)
	private String deliveryItem;
	/*
	 * 订单备注
	 */
	@BillDetailForExcel(name = "订单备注", abscissa = 5, ordinate = 6)
	private String memos;

	/*
	 * 主表记录从表
	 */
	@BillDetailForExcel(name = "detail")
	private List<ProductOrderBillDetailVO> details = new ArrayList<ProductOrderBillDetailVO>();

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(String businessUnit) {
		this.businessUnit = businessUnit;
	}

	public String getContactor() {
		return contactor;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public String getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	public String getEmployee() {
		return employee;
	}

	public void setEmployee(String employee) {
		this.employee = employee;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public String getDeliveryItem() {
		return deliveryItem;
	}

	public void setDeliveryItem(String deliveryItem) {
		this.deliveryItem = deliveryItem;
	}

	/**
	 * Returns the list object held by this VO, so changes made through it show up here; setDetails
	 * keeps the given reference the same way.
	 */
	public List<ProductOrderBillDetailVO> getDetails() {
		return details;
	}

	public void setDetails(List<ProductOrderBillDetailVO> details) {
		this.details = details;
	}

	public String getFundAccount() {
		return fundAccount;
	}

	public void setFundAccount(String fundAccount) {
		this.fundAccount = fundAccount;
	}

	public String getPaid() {
		return paid;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	/**
	 * The bill date, business unit, employee, paid amount, warehouse and details list are used
	 * without null checks, so the master must supply them. Delivery date, fund account, contactor
	 * and invoice type are optional and leave their fields null when absent.
	 */
	public ProductOrderBillVO(ProductOrderBillMaster master) {
		// One formatter serves both dates, so bill and delivery dates share the yyyy-MM-dd form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
       	this.billDate = sdf.format(master.getBillDate()).toString();

       	this.businessUnit = master.getBusinessUnit().getName();
       	this.employee = master.getEmployee().getName();
       	// Unlike the bill date, the delivery date is checked first, so an order without one leaves
       	// deliveryDate null.
       	if (null != master.getDeliveryDate()) {
			this.deliveryDate = sdf.format(master.getDeliveryDate()).toString();
		}
       	if (null != master.getFundAccount()) {
		   	this.fundAccount = master.getFundAccount().getName();
		}
	   	this.item = master.getItem();
	   	if (null != master.getContactor()) {
	   		this.contactor = master.getContactor().getName();
	   	}
	   	if (null != master.getInvoiceType()) {
	   		this.invoiceType = master.getInvoiceType().getName();
	   	}
       	this.deliveryAddress = master.getDeliveryAddress();

	   	// The paid deposit is read through doubleValue, so 200 reads "200.0".
	   	this.paid = String.valueOf(master.getPaid().doubleValue());

	   	this.warehouse = master.getWarehouse().getName();
	   	// Invoice number, deliveryItem and memos are copied as is, so nulls in the master stay
	   	// null here.
	   	this.invoiceNo = master.getInvoiceNo();
	   	this.deliveryItem = master.getDeliveryItem();
	   	this.memos = master.getMemos();

	   	// 读取detail
	   	List<ProductOrderBillDetailVO> newDetails = new ArrayList<ProductOrderBillDetailVO>();
		// Details are converted one by one in list order into a new list that replaces the initial
		// empty one; zero details give an empty list.
		List<ProductOrderBillDetail> oldDetail = master.getDetails();
		for(int i = 0; i < oldDetail.size(); i++){
			ProductOrderBillDetailVO detail = new ProductOrderBillDetailVO(oldDetail.get(i));
			newDetails.add(detail);
		}
		this.details = newDetails;
	}

}
