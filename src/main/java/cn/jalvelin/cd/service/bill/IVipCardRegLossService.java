/*
 * Base service for VipCardRegLoss records, adding one lookup that filters records by both VIP card
 * and an Integer type value.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardRegLoss;
import cn.jalvelin.cd.service.IBaseService;

import java.util.List;

public interface IVipCardRegLossService extends IBaseService<VipCardRegLoss> {
	/**
	 * 根据会员卡和类型查询记录
	 * @param vipCard
	 * @param type
	 * @return
	 */
	List<VipCardRegLoss> findByVipCard(VipCard vipCard, Integer type);
}
