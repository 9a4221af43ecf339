/*
 * Records the purchase of VIP packages on one card: the card, the total amount and the purchased
 * lines. toDisp copies the header and replaces the card and employee with what their toDisp(false)
 * returns. When detail is asked for, it also copies each line, so the returned bill has its own
 * detail list.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.util.BeanCopyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员套餐购买
 */
public class ComboPurchaseMaster extends BillBase<ComboPurchaseMaster> {

	private static final long serialVersionUID = 1L;

	private VipCard vipCard;			//购买的会员卡
	private BigDecimal amount;			//金额合计
	private List<ComboPurchaseDetail> details = new ArrayList<ComboPurchaseDetail>();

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

	public List<ComboPurchaseDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ComboPurchaseDetail> details) {
		this.details = details;
	}

	/**
	 * Builds a display copy: card and employee in their short forms; with detail, copies of the
	 * details (no back reference to the master, combo in its short form).
	 */
	@Override
	public ComboPurchaseMaster toDisp(boolean withDetail) {
		ComboPurchaseMaster master = new ComboPurchaseMaster();
		// Employee, card and details are excluded here and set below, so the copy gets their short
		// forms and its own detail list rather than the original list.
		BeanCopyUtil.copyProperties(this, master, "employee", "vipCard", "details");
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		master.setVipCard(vipCard == null ? null : vipCard.toDisp(false));
		// Without detail, or when details is null, the copy keeps the empty list it was created
		// with.
		if (withDetail && details != null) {
			for (ComboPurchaseDetail detail : details) {
				ComboPurchaseDetail copy = new ComboPurchaseDetail();
				// The line's master is not copied, so copied lines have a null master; combo is
				// excluded here and set to its short form on the next line.
				BeanCopyUtil.copyProperties(detail, copy, "master", "combo");
				copy.setCombo(detail.getCombo() == null ? null : detail.getCombo().toDisp(false));
				master.getDetails().add(copy);
			}
		}
		return master;
	}

}
