/*
 * One destination of a fund transfer: the account the money goes into, the amount it receives and
 * its row number. It refers back to its AccountTransferMaster. AccountTransferMaster.toDisp copies
 * lines without that reference and puts the in account in its short display form.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.FundAccount;

import java.math.BigDecimal;

/**
 * 资金账户转账单明细：一个转入账户及转入金额
 */
public class AccountTransferDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	private AccountTransferMaster master;
	private Integer orders;			//行号
	private FundAccount inAccount;	//转入账户
	private BigDecimal inAmount;		//转入金额

	public AccountTransferMaster getMaster() {
		return master;
	}

	public void setMaster(AccountTransferMaster master) {
		this.master = master;
	}

	public Integer getOrders() {
		return orders;
	}

	public void setOrders(Integer orders) {
		this.orders = orders;
	}

	public FundAccount getInAccount() {
		return inAccount;
	}

	public void setInAccount(FundAccount inAccount) {
		this.inAccount = inAccount;
	}

	public BigDecimal getInAmount() {
		return inAmount;
	}

	public void setInAmount(BigDecimal inAmount) {
		this.inAmount = inAmount;
	}
}
