/*
 * Adds a per-card lookup to BillService for VipCardCharge bills.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardCharge;

import java.util.List;

public interface VipCardChargeService extends BillService<VipCardCharge> {

	List<VipCardCharge> findByCard(VipCard card);

}
