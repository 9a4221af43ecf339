package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardCharge;

import java.util.List;

/**
 * 会员卡充值单
 */
public interface VipCardChargeDao extends BillService<VipCardCharge> {
    // 查询指定会员卡的充值单记录
    List<VipCardCharge> findByCard(VipCard vipCard);
}
