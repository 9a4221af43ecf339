/*
 * Models a product order: trading unit, warehouse, contact, fund account, invoice, delivery data,
 * money totals and a list of ProductOrderBillDetail lines. Purchase and sales orders are the two
 * shown subclasses, neither with fields of its own. toDisp builds a detached display copy of the
 * matching one of these three types. It bulk copies plain properties, replaces each reference with
 * its toDisp(false) form, and copies lines when asked.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.InvoiceType;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.BeanCopyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商品订单
 */
public class ProductOrderBillMaster extends BillBase<ProductOrderBillMaster> {

	private static final long serialVersionUID = 1L;

	private BusinessUnits businessUnit;
	private Warehouse warehouse;
	private Contacts contactor;
	private FundAccount fundAccount;
	private InvoiceType invoiceType;
	private String invoiceNo;
	private Date deliveryDate;
	private String deliveryAddress;
	private String deliveryItem;
	private BigDecimal amount;
	private BigDecimal paid;	//订金
	private BigDecimal subTotal;
	private BigDecimal valueAddTax;
	private BigDecimal arap;
	private BigDecimal paidArap;
	private String memos;
	/**
	 * Starts empty, so a display copy built without details has an empty, non-null list.
	 */
	private List<ProductOrderBillDetail> details = new ArrayList<ProductOrderBillDetail>();

	public BusinessUnits getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnits businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public Contacts getContactor() {
		return contactor;
	}

	public void setContactor(Contacts contactor) {
		this.contactor = contactor;
	}

	public FundAccount getFundAccount() {
		return fundAccount;
	}

	public void setFundAccount(FundAccount fundAccount) {
		this.fundAccount = fundAccount;
	}

	public InvoiceType getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(InvoiceType invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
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

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getPaid() {
		return paid;
	}

	public void setPaid(BigDecimal paid) {
		this.paid = paid;
	}

	public BigDecimal getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(BigDecimal subTotal) {
		this.subTotal = subTotal;
	}

	public BigDecimal getValueAddTax() {
		return valueAddTax;
	}

	public void setValueAddTax(BigDecimal valueAddTax) {
		this.valueAddTax = valueAddTax;
	}

	public BigDecimal getArap() {
		return arap;
	}

	public void setArap(BigDecimal arap) {
		this.arap = arap;
	}

	public BigDecimal getPaidArap() {
		return paidArap;
	}

	public void setPaidArap(BigDecimal paidArap) {
		this.paidArap = paidArap;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public List<ProductOrderBillDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ProductOrderBillDetail> details) {
		this.details = details;
	}

	/**
	 * A display copy of the same subtype: references become their display forms, and with detail
	 * each detail is copied without its master link.
	 */
	@Override
	public ProductOrderBillMaster toDisp(boolean withDetail) {
		// Picks the runtime type by hand: a purchase order gives a new
		// ProductOrderBillPurchaseMaster, a delivery order a new ProductOrderBillDeliveryMaster,
		// anything else a plain ProductOrderBillMaster. A further subclass would lose its type
		// here unless it is added to this chain.
		ProductOrderBillMaster master = this instanceof ProductOrderBillPurchaseMaster ? new ProductOrderBillPurchaseMaster()
				: this instanceof ProductOrderBillDeliveryMaster ? new ProductOrderBillDeliveryMaster()
				: new ProductOrderBillMaster();
		// Every excluded name except details is set again below; a name excluded but not set would
		// stay null on the copy, and a new reference not excluded would be bulk copied as the
		// original object.
		BeanCopyUtil.copyProperties(this, master, "details", "employee", "warehouse",
				"businessUnit", "contactor", "fundAccount", "invoiceType");
		// Null references stay null; present ones become their toDisp(false) forms.
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		master.setWarehouse(warehouse == null ? null : warehouse.toDisp(false));
		master.setBusinessUnit(businessUnit == null ? null : businessUnit.toDisp(false));
		master.setContactor(contactor == null ? null : contactor.toDisp(false));
		master.setFundAccount(fundAccount == null ? null : fundAccount.toDisp(false));
		master.setInvoiceType(invoiceType == null ? null : invoiceType.toDisp(false));
		// Lines are copied only when withDetail is true and the list is non-null; otherwise the
		// copy keeps the empty list from its field initializer.
		if (withDetail && details != null) {
			for (ProductOrderBillDetail detail : details) {
				ProductOrderBillDetail copy = new ProductOrderBillDetail();
				// Holds back the orderBillMaster back-reference so the copies do not point at the
				// original order; completeQuantity, prices and amounts are bulk copied.
				BeanCopyUtil.copyProperties(detail, copy, "orderBillMaster", "product", "planMaster");
				copy.setProduct(detail.getProduct() == null ? null : detail.getProduct().toDisp(false));
				// The plan link becomes its display form, which ProductPlanMaster.toDisp(false)
				// builds without plan lines.
				copy.setPlanMaster(detail.getPlanMaster() == null ? null
						: detail.getPlanMaster().toDisp(false));
				master.getDetails().add(copy);
			}
		}
		return master;
	}
}
