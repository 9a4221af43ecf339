/*
 * Lists charge records for a VIP card by query-by-example. A new VipCardCharge with only its card
 * set is the probe passed to the inherited findByExample.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardCharge;

import java.util.List;


import org.springframework.stereotype.Repository;

@Repository("vipCardChargeDao")
public class VipCardChargeDao extends AbstractReportService<VipCardCharge> implements cn.jalvelin.cd.dao.bill.VipCardChargeDao {    
    @Override
    public List<VipCardCharge> findByCard(VipCard vipCard) {
        VipCardCharge  vipCardCharge=new VipCardCharge();
        vipCardCharge.setVipCard(vipCard);
        return this.findByExample(vipCardCharge);
    }
}
