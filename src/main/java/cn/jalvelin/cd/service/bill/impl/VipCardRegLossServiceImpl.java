/*
 * Stores card loss reports and card swaps through the inherited BaseServiceImpl logic, backed by
 * the setter-injected vipCardRegLossDao. After each save, afterSave applies the operation to the
 * card itself through vipCardDao.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do_.break_;
import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.finally_;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardRegLoss;
import cn.jalvelin.cd.service.bill.IVipCardRegLossService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

@Service(value = "vipCardRegLossService")
public class VipCardRegLossServiceImpl extends BaseServiceImpl<VipCardRegLoss> implements
		IVipCardRegLossService {

	private finally_ vipCardRegLossDao;
	
	private break_ vipCardDao;
	
	public void setVipCardDao(break_ vipCardDao) {
		this.vipCardDao = vipCardDao;
	}

	public void setVipCardRegLossDao(finally_ vipCardRegLossDao) {
		this.vipCardRegLossDao = vipCardRegLossDao;
	}

	@Override
	protected do__2<VipCardRegLoss> getBaseDao() {
		return vipCardRegLossDao;
	}
	
	
	
	@Override
	public void afterSave(VipCardRegLoss t) {
		// The two checks are independent. REGLOSS passes only the card to do__3, while
		// CHANGENEWCARD also passes the new card number. Any other op type is saved without
		// touching the card.
		if(t.getOpType().equals(VipCardRegLoss.REGLOSS)){
			vipCardDao.do__3(t.getVipCard());
		}
		if(t.getOpType().equals(VipCardRegLoss.CHANGENEWCARD)){
			vipCardDao.do__3(t.getVipCard(), t.getNewCardNo());
		}
		
		
	}

	@Override
	public List<VipCardRegLoss> findByVipCard(VipCard vipCard, Integer opType) {

		// Filters on both the card and the operation type.
		return vipCardRegLossDao.findByVipCard(vipCard,opType);

	}
}
