/*
 * Spring repository for VIP card charge bills. findByVipCard builds an example object whose only
 * set field is the card and lets findByExample return the charges that match it.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardCharge;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("vipCardChargeDao")
public class VipCardChargeDao extends BaseDao<VipCardCharge> implements cn.jalvelin.cd.dao.bill.VipCardChargeDao {
	
	/**
	 * 通过会员卡查询充值单
	 */
	@Override
	public List<VipCardCharge> findByVipCard(VipCard vipCard){
		VipCardCharge bo = new VipCardCharge();
		bo.setVipCard(vipCard);
		return findByExample(bo);
	}
}
