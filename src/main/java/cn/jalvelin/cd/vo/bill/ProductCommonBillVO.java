/*
 * Builds the Excel view of a ProductCommonMaster bill: header values become display strings and
 * each detail line becomes a ProductCommonBillDetailVO. The header fields carry grid positions,
 * with abscissa 1 to 4 repeated at ordinates 0, 3 and 6, so twelve fields sit in three groups of
 * four. The details list is marked with the name "detail". The single constructor fills
 * everything, and the accessors only expose or replace the strings and the list.
 */
package cn.jalvelin.cd.vo.bill;

import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * ProductCommonBill视图VO
 */
public class ProductCommonBillVO {
	/*
	 * 录单日期
	 */
	@BillDetailForExcel(name = "录单日期", abscissa = 1, ordinate = 0)
	private String billDate;
	/*
	 * 客户单位名称
	 */
	@BillDetailForExcel(name = "客户单位", abscissa = 2, ordinate = 0)
	private String businessUnit;
	/*
	 * 经手人名称
	 */
	@BillDetailForExcel(name = "经手人", abscissa = 3, ordinate = 0)
	private String employee;
	/*
	 * 优惠
	 */
	@BillDetailForExcel(name = "优惠", abscissa = 4, ordinate = 0)
	private String discount;

	/*
	 * 订单编号
	 */
	@BillDetailForExcel(name = "订单编号", abscissa = 1, ordinate = 3)
	private String item;
	/*
	 * 联系人名称
	 */
	@BillDetailForExcel(name = "联系人", abscissa = 2, ordinate = 3)
	private String contactor;
	/*
	 * 发票类型
	 */
	@BillDetailForExcel(name = "发票类型", abscissa = 3, ordinate = 3)
	private String invoiceType;
	/*
	 * 收款账户名称
	 */
	@BillDetailForExcel(name = "收款账户", abscissa = 4, ordinate = 3)
	private String fundAccount;

	/*
	 * 单据备注
	 */
	@BillDetailForExcel(name = "单据备注", abscissa = 1, ordinate = 6)
	private String memos;
	/*
	 * 仓库名称
	 */
	@BillDetailForExcel(name = "发货仓库", abscissa = 2, ordinate = 6)
	private String warehouse;
	/*
	 * 发票号码
	 */
	@BillDetailForExcel(name = "发票号码", abscissa = 3, ordinate = 6)
	private String invoiceNo;
	/*
	 * 实收(付)
	 */
	@BillDetailForExcel(name = "实收金额", abscissa = 4, ordinate = 6)
	private String paid;
	/*
	 * 记录从表
	 */
	@BillDetailForExcel(name = "detail")
	private List<ProductCommonBillDetailVO> details = new ArrayList<ProductCommonBillDetailVO>();

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public String getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(String businessUnit) {
		this.businessUnit = businessUnit;
	}

	public String getEmployee() {
		return employee;
	}

	public void setEmployee(String employee) {
		this.employee = employee;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getContactor() {
		return contactor;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getFundAccount() {
		return fundAccount;
	}

	public void setFundAccount(String fundAccount) {
		this.fundAccount = fundAccount;
	}

	public String getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public String getPaid() {
		return paid;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}

	/**
	 * Returns the list object this VO holds, so changes made through it show up here; setDetails
	 * stores the given reference the same way.
	 */
	public List<ProductCommonBillDetailVO> getDetails() {
		return details;
	}

	public void setDetails(List<ProductCommonBillDetailVO> details) {
		this.details = details;
	}

	/**
	 * The bill date, business unit, employee, discount, paid amount, warehouse and details list
	 * are used without null checks, so the master must supply them. Fund account, contactor and
	 * invoice type are optional and leave their fields null when absent.
	 */
	public ProductCommonBillVO(ProductCommonMaster master) {
		// The yyyy-MM-dd pattern writes the bill date as year, month and day joined by hyphens,
		// dropping any time of day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
       	this.billDate = sdf.format(master.getBillDate()).toString();

	   	this.businessUnit = master.getBusinessUnit().getName();
	   	this.employee = master.getEmployee().getName();
	   	if (null != master.getFundAccount())
		   	this.fundAccount = master.getFundAccount().getName();
	   	this.item = master.getItem();
	   	if (null != master.getContactor())
	   		this.contactor = master.getContactor().getName();
	   	if (null != master.getInvoiceType())
	   		this.invoiceType = master.getInvoiceType().getName();
	   	// Discount and paid become strings through doubleValue, so 50 reads "50.0".
	   	this.discount = String.valueOf(master.getDiscount().doubleValue());
	   	this.paid = String.valueOf(master.getPaid().doubleValue());

	   	this.warehouse = master.getWarehouse().getName();
	   	this.invoiceNo = master.getInvoiceNo();
	   	this.memos = master.getMemos();


	   	// 读取detail
	   	List<ProductCommonBillDetailVO> newDetails = new ArrayList<ProductCommonBillDetailVO>();
		// Each domain detail is converted in list order into a fresh list that replaces the
		// initial empty one; an empty master list yields an empty details list.
		List<ProductCommonDetail> oldDetail = master.getDetails();
		for(int i = 0; i < oldDetail.size(); i++){
			ProductCommonBillDetailVO detail = new ProductCommonBillDetailVO(oldDetail.get(i));
			newDetails.add(detail);
		}
		this.details = newDetails;
	}
}
