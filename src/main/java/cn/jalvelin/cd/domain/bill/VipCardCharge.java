/*
 * Models a stored-value top-up bill for a member card: the card, the amount charged, the fund
 * account that takes the payment, the amount actually received, a bonus amount and notes. It
 * extends BillBase, whose billType and employee it sets or reads. The constructor tags each
 * instance with a fixed bill type. toDisp builds a separate display copy and, when detail is asked
 * for, swaps the card, employee and fund account for their own display forms.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.math.BigDecimal;

/**
 * 会员储值充值
 *
 */
public class VipCardCharge extends BillBase<VipCardCharge> implements DispAware<VipCardCharge>{

	private static final long serialVersionUID = 1L;

	private VipCard vipCard;
	
	private BigDecimal chargeAmount;		//充值金额
	
	private FundAccount fundAccount;         //收款资金账户
	
	private BigDecimal receiveAmount;		//实收金额
	
	private BigDecimal presentAmount;		//赠送金额
	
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

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public BigDecimal getPresentAmount() {
		return presentAmount;
	}

	public void setPresentAmount(BigDecimal presentAmount) {
		this.presentAmount = presentAmount;
	}
	
	public VipCardCharge() {
		// This also runs for the blank copy that toDisp creates, so display copies keep bill type
		// 26 as well.
		this.billType = 26;
	}

	@Override
	public VipCardCharge toDisp(boolean withDetail) {
		VipCardCharge cardCharge = new VipCardCharge();
		BeanCopyUtil.copyProperties(this, cardCharge, "vipCard", 
				"employee", "combo", "fundAccount");
		// With detail, employee and vipCard must be set because they are dereferenced directly; a
		// null fundAccount is allowed and stays null.
		if(withDetail){
			cardCharge.setEmployee(employee.toDisp(false));
			cardCharge.setVipCard(vipCard.toDisp(true));
			cardCharge.setFundAccount(fundAccount==null?null:fundAccount.toDisp(false));
		}
		return cardCharge;
	}
}
