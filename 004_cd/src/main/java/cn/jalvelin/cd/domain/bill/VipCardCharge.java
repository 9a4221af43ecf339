package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.util.if_;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.math.BigDecimal;

/**
 * 会员卡充值
 */
public class VipCardCharge extends BillBase<VipCardCharge> implements
		DispAware<VipCardCharge> {

	private static final long serialVersionUID = 1L;
	private VipCard vipCard;
	private BigDecimal chargeAmount;
	private FundAccount fundAccount;
	private BigDecimal receiveAmount;
	private Combo combo;
	private String memos;
	
	public VipCard getVipCard() {
		return vipCard;
	}
	
	public void setVipCard(VipCard vipCard) {
		this.vipCard = vipCard;
	}
	
	public FundAccount getFundAccount() {
		return fundAccount;
	}
	
	public BigDecimal getChargeAmount() {
		return chargeAmount;
	}
	
	public void setChargeAmount(BigDecimal chargeAmount) {
		this.chargeAmount = chargeAmount;
	}
	
	public BigDecimal getReceiveAmount() {
		return receiveAmount;
	}
	
	public void setReceiveAmount(BigDecimal receiveAmount) {
		this.receiveAmount = receiveAmount;
	}

	public void setFundAccount(FundAccount fundAccount) {
		this.fundAccount = fundAccount;
	}
	
	public Combo getCombo() {
		return combo;
	}

	public void setCombo(Combo combo) {
		this.combo = combo;
	}

	public String getMemos() {
		return memos;
	}
	
	public void setMemos(String memos) {
		this.memos = memos;
	}	
	
	/**
	 * Builds a new display copy. The four references are listed apart in the first step.
	 */
	@Override
	public VipCardCharge toDisp(boolean withDetail) {
		VipCardCharge cardCharge = new VipCardCharge();
		if_.do__3(this, cardCharge, new String[]{"vipCard", "employee", "combo", "fundAccount"});
		// Only with detail are employee and vipCard reduced to display forms, and combo and
		// fundAccount when they are present. Without detail none of the four is assigned here.
		if (withDetail) {
		    cardCharge.setEmployee(employee.toDisp(false));
		    cardCharge.setVipCard(vipCard.toDisp(false));
		    cardCharge.setCombo(combo == null ? null : combo.toDisp(false));
		    cardCharge.setFundAccount(fundAccount == null ? null : fundAccount.toDisp(false));
		}
		return cardCharge;
	}


}
