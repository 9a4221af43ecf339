package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.dao.bill.IVipCardRegLossDao;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardRegLoss;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("vipCardRegLossDao")
public class VipCardRegLossDao extends BaseDao<VipCardRegLoss> implements IVipCardRegLossDao {

	@Override
	public List<VipCardRegLoss> findRegLosses(VipCard vipCard,Integer opType) {
		// Probe object for query by example; each criterion is set only when its argument is
		// non-null.
		VipCardRegLoss vipCardRegLoss = new VipCardRegLoss();
		if(null !=vipCard){
			vipCardRegLoss.setVipCard(vipCard);
		}
		if(null !=opType){
			vipCardRegLoss.setOpType(opType);
		}
		return findByExample(vipCardRegLoss);
	}

}
