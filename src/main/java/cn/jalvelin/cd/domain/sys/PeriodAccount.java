/*
 * Holds a fund account's opening balance and its current balance as BigDecimal values. The
 * accounting period can be given at construction or set later. toDisp builds a fresh record and
 * copies every property except the fund account onto it. It then sets the account's own display
 * form, so the source record is not changed.
 */
package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.math.BigDecimal;

/**
 * 资金账户的期初余额
 */
public class PeriodAccount extends IdModel implements DispAware<PeriodAccount> {

	private static final long serialVersionUID = 1L;

	private FundAccount fundAccount;
	/**
	 * Null until the system is opened; then the period the balance belongs to.
	 */
	private AccountingPeriod accountingPeriod;
	private BigDecimal begin;		//期初余额
	/**
	 * Neither constructor sets current, so it stays null until setCurrent is called.
	 */
	private BigDecimal current;		//当前余额

	public PeriodAccount() {
	}

	public PeriodAccount(FundAccount fundAccount, BigDecimal begin) {
		this.fundAccount = fundAccount;
		this.begin = begin;
	}

	public PeriodAccount(AccountingPeriod accountingPeriod, FundAccount fundAccount, BigDecimal begin) {
		this.accountingPeriod = accountingPeriod;
		this.fundAccount = fundAccount;
		this.begin = begin;
	}

	public FundAccount getFundAccount() {
		return fundAccount;
	}

	public void setFundAccount(FundAccount fundAccount) {
		this.fundAccount = fundAccount;
	}

	public AccountingPeriod getAccountingPeriod() {
		return accountingPeriod;
	}

	public void setAccountingPeriod(AccountingPeriod accountingPeriod) {
		this.accountingPeriod = accountingPeriod;
	}

	public BigDecimal getBegin() {
		return begin;
	}

	public void setBegin(BigDecimal begin) {
		this.begin = begin;
	}

	public BigDecimal getCurrent() {
		return current;
	}

	public void setCurrent(BigDecimal current) {
		this.current = current;
	}

	/**
	 * Returns a new copy with the fund account in its display form.
	 */
	@Override
	public PeriodAccount toDisp(boolean withDetail) {
		PeriodAccount periodAccount = new PeriodAccount();
		// Excluding fundAccount leaves that property to the next line, which puts in the account's
		// toDisp(false) form; a null account stays null instead of failing.
		BeanCopyUtil.copyProperties(this, periodAccount, "fundAccount");
		periodAccount.setFundAccount(fundAccount == null ? null : fundAccount.toDisp(false));
		return periodAccount;
	}
}
