/*
 * Records top-ups of membership cards on AbstractBillService. When the parent applies a charge,
 * the received money goes into the fund account if one with an id is set, and the card is credited
 * with the charge amount. Because these are two separate fields, the card can be credited with a
 * different sum than the money received. listChargesByCard passes straight through to the DAO.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.FundAccountDao;
import cn.jalvelin.cd.dao.base.VipCardDao;
import cn.jalvelin.cd.dao.bill2.VipCardChargeDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.bill.VipCardCharge;
import cn.jalvelin.cd.service.bill.IVipCardChargeService;
import cn.jalvelin.cd.util.state.StateManager;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("vipCardChargeService")
public class VipCardChargeService extends AbstractBillService<VipCardCharge> implements IVipCardChargeService {

	private VipCardChargeDao vipCardChargeDao;

	private VipCardDao vipCardDao;

	private FundAccountDao fundAccountDao;

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	@Resource
	public void setVipCardDao(VipCardDao vipCardDao) {
		this.vipCardDao = vipCardDao;
	}

	@Resource
	public void setVipCardChargeDao(VipCardChargeDao vipCardChargeDao) {
		this.vipCardChargeDao = vipCardChargeDao;
	}

	@Override
	protected GenericDao<VipCardCharge> getDao() {
		return this.vipCardChargeDao;
	}

	@Override
	protected VipCardCharge reload(VipCardCharge master){
		return this.findById(master.getId());
	}

	@Override
	protected void applyDefaultState(VipCardCharge master){
		if(master.getState() == null){
			master.setState(StateManager.getDefaultState());
		}
	}

	@Override
	protected void applyBill(VipCardCharge master) {
		FundAccount fundAccount = master.getFundAccount();
		// Without a fund account or its id, no cash is booked, and only the card deposit below
		// happens.
		if(null != fundAccount && null != fundAccount.getId()){
			fundAccountDao.increaseBalance(fundAccount.getId(), master.getReceiveAmount());
			// The account is loaded again after the increase, so the bill holds a freshly read
			// copy rather than the object it came with.
			master.setFundAccount(fundAccountDao.getById(fundAccount.getId()));
		}
		vipCardDao.deposit(master.getVipCard(), master.getChargeAmount());
	}

	@Override
	public List<VipCardCharge> listChargesByCard(VipCard vipCard){
		return this.vipCardChargeDao.listChargesByCard(vipCard);
	}

}
