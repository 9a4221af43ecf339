/*
 * One line of a VIP package purchase: the package (Combo), how many portions are bought and the
 * line amount. It refers back to its ComboPurchaseMaster. ComboPurchaseMaster.toDisp copies lines
 * without that reference and with the package in short form.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Combo;

import java.math.BigDecimal;

/**
 * 会员套餐购买明细
 */
public class ComboPurchaseDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	private ComboPurchaseMaster master;
	private Combo combo;
	private BigDecimal quantity;		//套餐份数
	private BigDecimal amount;

	public ComboPurchaseMaster getMaster() {
		return master;
	}

	public void setMaster(ComboPurchaseMaster master) {
		this.master = master;
	}

	public Combo getCombo() {
		return combo;
	}

	public void setCombo(Combo combo) {
		this.combo = combo;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
}
