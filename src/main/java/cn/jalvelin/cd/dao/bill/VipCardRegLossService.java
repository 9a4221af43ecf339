/*
 * Adds a per-card lookup of VipCardRegLoss records to GenericDao; the lookup also takes a seconds
 * argument.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardRegLoss;

import java.util.List;

public interface VipCardRegLossService extends GenericDao<VipCardRegLoss> {

	List<VipCardRegLoss> findLossByCard(VipCard card, Integer seconds);
}
