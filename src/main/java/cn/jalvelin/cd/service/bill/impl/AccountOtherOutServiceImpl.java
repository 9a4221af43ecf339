/*
 * Save handling for AccountOtherOutMaster bills, with the same hooks as
 * AccountCommonServiceAbstractImpl but without details or a business unit. Posting casts the bill
 * and only calls fundAccountDao.try__3 with the bill's fund account id and paid amount. getBaseDao
 * returns accountOtherOutDao, and loading an old master by id goes through getById. A null state
 * is set to the StateManager default.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do_.else_;
import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.int_;
import cn.jalvelin.cd.domain.bill.AccountOtherOutMaster;
import cn.jalvelin.cd.service.bill.IAccountOtherOutService;
import cn.jalvelin.cd.util.state.StateManager;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("accountOtherOutService")
public class AccountOtherOutServiceImpl extends BillStateServiceImpl implements IAccountOtherOutService {

	private int_ accountOtherOutDao;
	private else_ fundAccountDao;
	
	/**
	 * 注入DAO
	 * @param accountOtherOutDao
	 */
	@Resource
	public void setAccountOtherOutDao(int_ accountOtherOutDao) {
		this.accountOtherOutDao = accountOtherOutDao;
	}
	
	/**
	 * 注入财务帐户DAO
	 * @param fundAccountDao
	 */
	@Resource
	public void setFundAccountDao(else_ fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	@Override
	protected do__2<AccountOtherOutMaster> getBaseDao() {
		// The cast only succeeds when the injected int_ DAO is also a do__2.
		return (do__2<AccountOtherOutMaster>) accountOtherOutDao;
	}
	

	protected AccountOtherOutMaster loadById(AccountOtherOutMaster master) {
		return (AccountOtherOutMaster) getById(master.getId());
	}

	protected void initDefaultState(AccountOtherOutMaster master) {
		if (master.getState()==null) {
			master.setState(StateManager.getDefaultState());
		}
	}

	protected void handleSaved(AccountOtherOutMaster master) {
		// Unlike the common implementation, there is no fund account null check, so a bill without
		// one throws NullPointerException.
		fundAccountDao.try__3(master.getFundAccount().getId(), master.getPaid());
	}

	@Override
	protected void doPost(Object bill) {
		handleSaved((AccountOtherOutMaster) bill);
	}

	@Override
	protected void setDefaultState(Object bill) {
		initDefaultState((AccountOtherOutMaster) bill);
	}

	@Override
	protected Object loadOldMaster(Object bill) {
		// The cast result of getById is returned as Object to fit the base class signature.
		return loadById((AccountOtherOutMaster) bill);
	}
}
