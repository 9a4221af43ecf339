/*
 * Models a retail sale: warehouse, trading unit, contact, fund account, invoice type and member
 * card references, payment split, totals, a completed flag and a list of ProductRetailDetail
 * lines. toDisp builds a detached display copy in which every reference becomes its display form
 * and the lines are copied when asked.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.InvoiceType;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.BeanCopyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品零售
 */
public class ProductRetailMaster extends BillBase<ProductRetailMaster> {

	private static final long serialVersionUID = 1L;

	private Warehouse warehouse;
	private BusinessUnits businessUnit;
	private Contacts contactor;
	private FundAccount fundAccount;
	private InvoiceType invoiceType;
	private VipCard vipCard;
	private BigDecimal amount;
	private BigDecimal cashAmount;	//现金支付
	private BigDecimal vipAmount;	//会员卡支付
	private BigDecimal discount;
	private BigDecimal subTotal;
	private BigDecimal tax;
	private BigDecimal changeNote;	//找零
	/**
	 * Initialised to FALSE so a new sale reads false rather than null; toDisp leaves it to the
	 * bulk copy.
	 */
	private Boolean completed = Boolean.FALSE;	//已结帐（并入销售单）
	/**
	 * Starts empty, so a display copy built without lines still returns a usable list.
	 */
	private List<ProductRetailDetail> details = new ArrayList<ProductRetailDetail>();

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

	public VipCard getVipCard() {
		return vipCard;
	}

	public void setVipCard(VipCard vipCard) {
		this.vipCard = vipCard;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getCashAmount() {
		return cashAmount;
	}

	public void setCashAmount(BigDecimal cashAmount) {
		this.cashAmount = cashAmount;
	}

	public BigDecimal getVipAmount() {
		return vipAmount;
	}

	public void setVipAmount(BigDecimal vipAmount) {
		this.vipAmount = vipAmount;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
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

	public BigDecimal getChangeNote() {
		return changeNote;
	}

	public void setChangeNote(BigDecimal changeNote) {
		this.changeNote = changeNote;
	}

	public Boolean getCompleted() {
		return completed;
	}

	public void setCompleted(Boolean completed) {
		this.completed = completed;
	}

	public List<ProductRetailDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ProductRetailDetail> details) {
		this.details = details;
	}

	/**
	 * A display copy: references become their display forms (the vip card with its own details),
	 * and with detail each detail is copied without its master link.
	 */
	@Override
	public ProductRetailMaster toDisp(boolean withDetail) {
		ProductRetailMaster master = new ProductRetailMaster();
		// The excluded names are the list and the seven references reset below; completed, the
		// payment amounts and the change are bulk copied.
		BeanCopyUtil.copyProperties(this, master, "details", "employee", "warehouse",
				"businessUnit", "contactor", "fundAccount", "invoiceType", "vipCard");
		// Absent references stay null rather than failing; present ones turn into their
		// toDisp(false) forms.
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		master.setWarehouse(warehouse == null ? null : warehouse.toDisp(false));
		master.setBusinessUnit(businessUnit == null ? null : businessUnit.toDisp(false));
		master.setContactor(contactor == null ? null : contactor.toDisp(false));
		master.setFundAccount(fundAccount == null ? null : fundAccount.toDisp(false));
		master.setInvoiceType(invoiceType == null ? null : invoiceType.toDisp(false));
		// The one reference built with true, so the card's display copy includes its own details;
		// every other reference is built with false.
		master.setVipCard(vipCard == null ? null : vipCard.toDisp(true));
		// Lines are copied only with withDetail true and a non-null list; a sale with two lines
		// gives two copies in the same order, or none otherwise.
		if (withDetail && details != null) {
			for (ProductRetailDetail detail : details) {
				ProductRetailDetail copy = new ProductRetailDetail();
				// Only the master link and product are held back; vipStockId and seriesNumbers go
				// across as plain values, so the copies keep them.
				BeanCopyUtil.copyProperties(detail, copy, "master", "product");
				copy.setProduct(detail.getProduct() == null ? null : detail.getProduct().toDisp(false));
				master.getDetails().add(copy);
			}
		}
		return master;
	}
}
