package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IVipCardChargeDao;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardCharge;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("vipCardChargeDao")
public class VipCardChargeDao extends HibernateDao<VipCardCharge> implements IVipCardChargeDao{

	@Override
	public List<VipCardCharge> findChargesByCard(VipCard vipCard) {
		// Probe object for query by example; only the card is set on it.
		VipCardCharge vipCardCharge = new VipCardCharge();
		vipCardCharge.setVipCard(vipCard);
		return findByExample(vipCardCharge);
	}

}
