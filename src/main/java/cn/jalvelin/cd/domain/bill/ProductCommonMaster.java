/*
 * Models the shared product bill used for purchase, purchase return, sales and sales return. It
 * holds warehouse, trading unit, contact, fund account and invoice references, money totals, an
 * optional linked service bill id and a list of ProductCommonDetail lines. toDisp builds a
 * detached display copy: newMaster supplies the instance, the bulk copy fills plain properties,
 * and each reference becomes its toDisp(false) form. Detail lines are copied one by one, and none
 * of the copies links back to a master.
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
import java.util.List;

/**
 * 商品单据（进货、进货退货、销售、销售退货）
 */
public class ProductCommonMaster extends BillBase<ProductCommonMaster> {

	private static final long serialVersionUID = 1L;

	private Warehouse warehouse;
	private BusinessUnits businessUnit;
	private Contacts contactor;
	private FundAccount fundAccount;
	private InvoiceType invoiceType;
	private String invoiceNo;
	private BigDecimal amount;
	private BigDecimal discount;
	private BigDecimal paid;
	private BigDecimal advance;
	private BigDecimal arap;
	private BigDecimal paidArap;
	private BigDecimal subTotal;
	private BigDecimal tax;
	private BigDecimal vipAmount;
	private String memos;
	/**
	 * Kept as a plain id, so toDisp carries it across in the bulk copy.
	 */
	private Long productServiceMasterId;	//关联的维修单
	/**
	 * Starts empty; toDisp appends copies to the new instance's own list, so the copy does not
	 * share the source's list.
	 */
	private List<ProductCommonDetail> details = new ArrayList<ProductCommonDetail>();

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public BusinessUnits getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnits businessUnit) {
		this.businessUnit = businessUnit;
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

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public BigDecimal getPaid() {
		return paid;
	}

	public void setPaid(BigDecimal paid) {
		this.paid = paid;
	}

	public BigDecimal getAdvance() {
		return advance;
	}

	public void setAdvance(BigDecimal advance) {
		this.advance = advance;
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

	public BigDecimal getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(BigDecimal subTotal) {
		this.subTotal = subTotal;
	}

	public BigDecimal getTax() {
		return tax;
	}

	public void setTax(BigDecimal tax) {
		this.tax = tax;
	}

	public BigDecimal getVipAmount() {
		return vipAmount;
	}

	public void setVipAmount(BigDecimal vipAmount) {
		this.vipAmount = vipAmount;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public Long getProductServiceMasterId() {
		return productServiceMasterId;
	}

	public void setProductServiceMasterId(Long productServiceMasterId) {
		this.productServiceMasterId = productServiceMasterId;
	}

	public List<ProductCommonDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ProductCommonDetail> details) {
		this.details = details;
	}

	/**
	 * A fresh instance of the runtime subtype; toDisp copies into it.
	 */
	protected ProductCommonMaster newMaster() {
		// Returns a plain ProductCommonMaster here; the copy made by toDisp has a subtype only if
		// that subtype overrides this method, and an override must return a new object because
		// toDisp writes into it.
		return new ProductCommonMaster();
	}

	/**
	 * A display copy of the same subtype: references become their display forms, and with detail
	 * each detail is copied without its master link.
	 */
	@Override
	public ProductCommonMaster toDisp(boolean withDetail) {
		ProductCommonMaster master = newMaster();
		// Every name excluded here except details is set again below. A name excluded but not set
		// would stay null on the copy, and a new reference field left off this list would be bulk
		// copied as the original object, not its display form.
		BeanCopyUtil.copyProperties(this, master, "details", "employee", "warehouse",
				"businessUnit", "contactor", "fundAccount", "invoiceType");
		// Each reference becomes its own toDisp(false) form, or stays null when the source has
		// none, so a bill with missing parts still copies.
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		master.setWarehouse(warehouse == null ? null : warehouse.toDisp(false));
		master.setBusinessUnit(businessUnit == null ? null : businessUnit.toDisp(false));
		master.setContactor(contactor == null ? null : contactor.toDisp(false));
		master.setFundAccount(fundAccount == null ? null : fundAccount.toDisp(false));
		master.setInvoiceType(invoiceType == null ? null : invoiceType.toDisp(false));
		// With withDetail false or a null list the copy keeps its empty list; a bill with three
		// lines gives three detail copies only when withDetail is true, otherwise zero.
		if (withDetail && details != null) {
			for (ProductCommonDetail detail : details) {
				ProductCommonDetail copy = new ProductCommonDetail();
				// Only the master link and the three object references are held back; quantities,
				// prices, series numbers and ids are bulk copied.
				BeanCopyUtil.copyProperties(detail, copy, "master", "product",
						"orderBillMaster", "planMaster");
				copy.setProduct(detail.getProduct() == null ? null : detail.getProduct().toDisp(false));
				copy.setOrderBillMaster(detail.getOrderBillMaster() == null ? null
						: detail.getOrderBillMaster().toDisp(false));
				copy.setPlanMaster(detail.getPlanMaster() == null ? null
						: detail.getPlanMaster().toDisp(false));
				// Copies are appended in the source list's order.
				master.getDetails().add(copy);
			}
		}
		return master;
	}
}
