package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 套餐购买 接口
 */
public interface IComboPurchaseService extends IBaseService<ComboPurchaseMaster> {
	/**
	 * 根据会员卡和套餐产品来更新会员卡库存表
	 * @param vipCard
	 * @param combo
	 */
	void updateStock(VipCard vipCard, Combo combo);
}
