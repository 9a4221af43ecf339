package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardCharge;
import cn.jalvelin.cd.service.IBaseService;

import java.util.List;

/**
 * 会员卡充值 接口
 */
public interface IVipCardChargeService extends IBaseService<VipCardCharge> {
	/**
	 * 根据会员卡查询充值记录
	 * @param vipCard
	 * @return
	 */
	List<VipCardCharge> findByVipCard(VipCard vipCard);
}
