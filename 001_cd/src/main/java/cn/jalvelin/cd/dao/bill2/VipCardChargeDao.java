/*
 * Base access to VIP card charge records, plus a lookup by card.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardCharge;

import java.util.List;

public interface VipCardChargeDao extends BaseService<VipCardCharge> {

    /**
     * Returns every charge record matched to the given card as a list.
     */
    List<VipCardCharge> listChargesByCard(VipCard vipCard);
}
