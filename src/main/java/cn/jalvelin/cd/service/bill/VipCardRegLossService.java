package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardRegLoss;
import cn.jalvelin.cd.core.GenericDao;

import java.util.List;

//@formatter:off
/**
 * 	VIP卡挂失/解挂服务
 **/
//@formatter:on
public interface VipCardRegLossService extends GenericDao<VipCardRegLoss> {

	// 根据卡和状态查询挂失单
	public List<VipCardRegLoss> findLossByCard(VipCard card, Integer state);
}
