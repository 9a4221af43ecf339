/*
 * Finds loss-registration records by example, using a probe VipCardRegLoss that carries the card
 * and operation type when they are given.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardRegLoss;

import java.util.List;

import cn.jalvelin.cd.dao.support.BaseDao;

import org.springframework.stereotype.Repository;

@Repository("vipCardRegLossDao")
public class VipCardRegLossDao extends BaseDao<VipCardRegLoss> implements cn.jalvelin.cd.dao.bill.VipCardRegLossDao {    
    @Override
    public List<VipCardRegLoss> findLossByCard(VipCard vipCard,Integer opType) {
        VipCardRegLoss  vipCardRegLoss=new VipCardRegLoss();
        // Each argument is copied onto the probe only when non-null, so a null argument adds no
        // criterion for that field.
        if(null!=vipCard)
        vipCardRegLoss.setVipCard(vipCard);
        if(null!=opType)
        vipCardRegLoss.setOpType(opType);
        return this.findByExample(vipCardRegLoss);
    }

}
