package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardRegLoss;

import java.util.List;

/**
 * 会员卡挂失单
 */
public interface VipCardRegLossDao extends GenericDao<VipCardRegLoss> {
    // 查询指定会员卡的挂失信息
    List<VipCardRegLoss> findLossByCard(VipCard vipCard, Integer opType);
}
