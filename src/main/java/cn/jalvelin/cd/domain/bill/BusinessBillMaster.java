/*
 * Holds the header data shared by business bills: the counterpart unit, the fund account, the
 * invoice type, a group of money figures and notes. Every member is a plain property. It does not
 * override toDisp, so the display form comes from BillBase or from each concrete subclass.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.InvoiceType;

import java.math.BigDecimal;

/**
 * 业务单据：往来单位、资金账户与金额
 */
public abstract class BusinessBillMaster extends BillBase<BusinessBillMaster> {

	private static final long serialVersionUID = 1L;

	/**
	 * Counterpart and fund account are full objects; this class does not reduce them to display
	 * forms.
	 */
	protected BusinessUnits businessUnit;
	protected FundAccount fundAccount;
	protected InvoiceType invoiceType;
	/**
	 * None of the money figures below is computed or checked here. Relations between them, such as
	 * how discount and paid bear on amount, are up to the code that sets them.
	 */
	protected BigDecimal amount;
	protected BigDecimal discount;
	protected BigDecimal paid;
	protected BigDecimal advance;
	protected BigDecimal arap;
	protected BigDecimal paidArap;
	protected BigDecimal subTotal;
	protected BigDecimal tax;
	protected String memos;

	public BusinessUnits getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnits businessUnit) {
		this.businessUnit = businessUnit;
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

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}
}
