package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.math.BigDecimal;

/**
 * 会员类型: the discount and the points rules of a kind of VIP card.
 */
public class VipType extends IdModel implements DispAware<VipType> {

	private static final long serialVersionUID = 1L;

	private String name;
	private BigDecimal discount; // 折扣
	private BigDecimal quantityPointsPer; // 每消费多少积一分
	private BigDecimal pointsBaseAutoUpdate; // 自动升级所需积分
	private String memos;

	public VipType() {
	}

	public VipType(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public BigDecimal getQuantityPointsPer() {
		return quantityPointsPer;
	}

	public void setQuantityPointsPer(BigDecimal quantityPointsPer) {
		this.quantityPointsPer = quantityPointsPer;
	}

	public BigDecimal getPointsBaseAutoUpdate() {
		return pointsBaseAutoUpdate;
	}

	public void setPointsBaseAutoUpdate(BigDecimal pointsBaseAutoUpdate) {
		this.pointsBaseAutoUpdate = pointsBaseAutoUpdate;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	/**
	 * Without detail only id and name are copied; with detail this same instance is returned.
	 */
	@Override
	public VipType toDisp(boolean withDetail) {
		if (withDetail) {
			return this;
		}
		VipType vipType = new VipType(id);
		vipType.setName(name);
		return vipType;
	}
}
