/*
 * Spring repository for VIP card loss reports, which are looked up by example through
 * findByVipCard.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardRegLoss;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("vipCardRegLossDao")
public class VipCardRegLossDao extends BaseDao<VipCardRegLoss> implements cn.jalvelin.cd.dao.bill.VipCardRegLossDao {
	
	
	/**
	 * 通过会员卡查询挂失单,可以只按会员卡查，也可以按会员卡和操作类型来查
	 */
	@Override
	public List<VipCardRegLoss> findByVipCard(VipCard vipCard, Integer opType) {
		VipCardRegLoss bo = new VipCardRegLoss();
		// Each filter is set only when it is non-null, so a null card or op type leaves that field
		// unset on the example; passing both as null sets neither.
		if(null!=vipCard ){
			bo.setVipCard(vipCard);
		}
		if(null!=opType){
			bo.setOpType(opType);
		}
		return findByExample(bo);
	}
}
