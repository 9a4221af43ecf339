/*
 * One line of an other-income or other-expense bill: an income or expense item (Bursary), the
 * amount booked for it and its row number. The line keeps a back reference to its
 * AccountOtherCommonMaster, which AccountOtherCommonMaster.toDisp drops when it copies lines.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Bursary;

import java.math.BigDecimal;

/**
 * 其他收入/其他支出单明细：一个收支项目及其金额
 */
public class AccountOtherCommonDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	private AccountOtherCommonMaster master;
	private Integer orders;		//行号
	private Bursary bursary;		//收支项目
	private BigDecimal pay;		//金额

	public AccountOtherCommonMaster getMaster() {
		return master;
	}

	public void setMaster(AccountOtherCommonMaster master) {
		this.master = master;
	}

	public Integer getOrders() {
		return orders;
	}

	public void setOrders(Integer orders) {
		this.orders = orders;
	}

	public Bursary getBursary() {
		return bursary;
	}

	public void setBursary(Bursary bursary) {
		this.bursary = bursary;
	}

	public BigDecimal getPay() {
		return pay;
	}

	public void setPay(BigDecimal pay) {
		this.pay = pay;
	}
}
