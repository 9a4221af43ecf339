/*
 * Handles charges to a VIP card on top of BillStateServiceImpl, which gets its persistence from
 * getBaseDao and calls back into the hooks overridden here. Both DAOs arrive through setters and
 * must be set before any call that reaches them. A charge is refused while its card's state is 0.
 * Once posted, doPost passes the card and the received amount to vipCardDao.charge.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do_.break_;
import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.extends_;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardCharge;
import cn.jalvelin.cd.service.bill.IVipCardChargeService;
import cn.jalvelin.cd.util.int_.do_;
import cn.jalvelin.cd.util.state.StateManager;

import java.util.List;

import org.springframework.stereotype.Service;

@Service(value="vipCardChargeService")
public class VipCardChargeServiceImpl extends BillStateServiceImpl<VipCardCharge>  implements IVipCardChargeService {


	private extends_ vipCardChargeDao;
	private break_ vipCardDao;
	
	public void setVipCardDao(break_ vipCardDao) {
		this.vipCardDao = vipCardDao;
	}

	public void setVipCardChargeDao(extends_ vipCardChargeDao) {
		this.vipCardChargeDao = vipCardChargeDao;
	}



	@Override
	protected do__2<VipCardCharge> getBaseDao() {

		return vipCardChargeDao;
	}
	
	
	/**
	 * A null card skips the check. A card whose state is 0 throws do_ with key "pss.state" and
	 * argument "pss.vipcard". Every other case defers to the parent's for__2.
	 */
	protected Boolean for__2(VipCardCharge t){
		if(null != t.getVipCard() && 0 == t.getVipCard().getState() ){
			throw new do_("pss.state",new String[]{"pss.vipcard"});
		}
		return super.for__2(t);
	}

	@Override
	protected VipCardCharge loadOldMaster(VipCardCharge master) {

		// Fetches the stored record with the same id through getById, not the instance passed in.
		return this.getById(master.getId()); 
	}
	
	
	@Override
	protected void setDefaultState(VipCardCharge master) {
		// Fills the default only when state is null, so a state the caller already set is kept.
		if(master.getState() == null){
			master.setState(StateManager.getDefaultState());
			}
		
	}

	@Override
	protected void doPost(VipCardCharge master) {

		// The card balance changes only here, when the parent posts the bill.
		vipCardDao.charge(master.getVipCard(),master.getReceiveAmount());
		
		
	}


	@Override
	public List<VipCardCharge> findByVipCard(VipCard vipCard) {

		return vipCardChargeDao.findByVipCard(vipCard);
	}

	
	
}
