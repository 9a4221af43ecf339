package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardCharge;

import java.util.List;

//@formatter:off
/**
 * 	VIP充值管理数据服务
 **/
//@formatter:on
public interface VipCardChargeService extends BillService<VipCardCharge> {

	// 充值、消费记录查询
	public List<VipCardCharge> findChargesByCard(VipCard card);
}
