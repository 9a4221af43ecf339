package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.math.BigDecimal;

/**
 * 往来单位的期初应收应付
 */
public class PeriodARAP extends IdModel implements DispAware<PeriodARAP> {

	private static final long serialVersionUID = 1L;

	private BusinessUnits businessUnits;
	/**
	 * Null until the system is opened; then the period the balance belongs to.
	 */
	private AccountingPeriod accountingPeriod;
	private BigDecimal receivable;	//应收
	private BigDecimal payable;		//应付

	public PeriodARAP() {
	}

	public PeriodARAP(BusinessUnits businessUnits, BigDecimal receivable, BigDecimal payable) {
		this.businessUnits = businessUnits;
		this.receivable = receivable;
		this.payable = payable;
	}

	/**
	 * Sets receivable and payable to zero and returns this, so sums can be added onto it.
	 */
	public PeriodARAP init() {
		this.receivable = BigDecimal.ZERO;
		this.payable = BigDecimal.ZERO;
		return this;
	}

	public BusinessUnits getBusinessUnits() {
		return businessUnits;
	}

	public void setBusinessUnits(BusinessUnits businessUnits) {
		this.businessUnits = businessUnits;
	}

	public AccountingPeriod getAccountingPeriod() {
		return accountingPeriod;
	}

	public void setAccountingPeriod(AccountingPeriod accountingPeriod) {
		this.accountingPeriod = accountingPeriod;
	}

	public BigDecimal getReceivable() {
		return receivable;
	}

	public void setReceivable(BigDecimal receivable) {
		this.receivable = receivable;
	}

	public BigDecimal getPayable() {
		return payable;
	}

	public void setPayable(BigDecimal payable) {
		this.payable = payable;
	}

	/**
	 * Returns a new copy with the business unit in its display form.
	 */
	@Override
	public PeriodARAP toDisp(boolean withDetail) {
		PeriodARAP periodARAP = new PeriodARAP();
		BeanCopyUtil.copyProperties(this, periodARAP, "businessUnits");
		periodARAP.setBusinessUnits(businessUnits == null ? null : businessUnits.toDisp(false));
		return periodARAP;
	}
}
