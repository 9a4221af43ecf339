/*
 * Models a bill that reports a member card as lost or replaces it, holding the current card, the
 * old and new card numbers, an operation type and notes. Construction fixes the bill type at 27.
 * toDisp produces a display copy whose employee and card are swapped for their display forms when
 * detail is requested.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.modelaware.DispAware;

/**
 * 会员卡挂失补卡
 *
 */
public class VipCardRegLoss extends BillBase<VipCardRegLoss> implements DispAware<VipCardRegLoss>{
	
	/**
	 * Integer codes 0 and 1; compare them with opType by equals, since both sides are Integer
	 * objects.
	 */
	public static Integer REGLOSS = 0;
	
	public static Integer CHANGENEWCARD = 1;

	private static final long serialVersionUID = 1L;

	private VipCard vipCard;//当前会员卡
	
	private String oldCardNo;//原卡号
	
	private String newCardNo;//新卡号
	
	private Integer opType;//操作类型
	
	private String memos;//备注	

	public VipCard getVipCard() {
		return vipCard;
	}

	public void setVipCard(VipCard vipCard) {
		this.vipCard = vipCard;
	}

	public String getOldCardNo() {
		return oldCardNo;
	}

	public void setOldCardNo(String oldCardNo) {
		this.oldCardNo = oldCardNo;
	}

	public String getNewCardNo() {
		return newCardNo;
	}

	public void setNewCardNo(String newCardNo) {
		this.newCardNo = newCardNo;
	}

	public Integer getOpType() {
		return opType;
	}

	public void setOpType(Integer opType) {
		this.opType = opType;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}
	
	public VipCardRegLoss() {
		this.billType = 27;
	}

	@Override
	public VipCardRegLoss toDisp(boolean withDetail) {
		VipCardRegLoss vipCardRegLoss = new VipCardRegLoss();
		BeanCopyUtil.copyProperties(this, vipCardRegLoss, "employee", "vipCard");
		// Each nested object is checked for null first, so a bill without an employee or a card
		// still yields a display copy.
		if (withDetail) {
			if (null != employee) vipCardRegLoss.setEmployee(employee.toDisp(false));
			if (null != vipCard) vipCardRegLoss.setVipCard(vipCard.toDisp(true));
		}
		return vipCardRegLoss;
	}
}
