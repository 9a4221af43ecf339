/*
 * Base access to VIP card loss registrations, plus a lookup by card and status.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardRegLoss;

import java.util.List;

public interface VipCardRegLossDao extends BaseService<VipCardRegLoss> {

    /**
     * Status is a boxed Integer that is matched together with the card.
     */
    List<VipCardRegLoss> listRegLossByCard(VipCard vipCard, Integer status);
}
