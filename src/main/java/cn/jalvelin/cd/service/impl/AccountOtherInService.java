/*
 * Records other income bills on AbstractBillService, whose flow calls the three hooks here. reload
 * fetches the stored bill by id, and applyDefaultState fills an empty state with the default from
 * StateManager. applyBill then adds the bill's paid amount to its fund account.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.FundAccountDao;
import cn.jalvelin.cd.dao.bill2.AccountOtherInDao;
import cn.jalvelin.cd.domain.bill.AccountOtherInMaster;
import cn.jalvelin.cd.service.bill.IAccountOtherInService;
import cn.jalvelin.cd.util.state.StateManager;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("accountOtherInService")
public class AccountOtherInService extends AbstractBillService<AccountOtherInMaster> implements IAccountOtherInService {

	private AccountOtherInDao accountOtherInDao;

	private FundAccountDao fundAccountDao;

	@Resource
	public void setAccountOtherInDao(AccountOtherInDao accountOtherInDao) {
		this.accountOtherInDao = accountOtherInDao;
	}

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	@Override
	protected AccountOtherInMaster reload(AccountOtherInMaster master) {
		return this.findById(master.getId());
	}

	@Override
	protected void applyDefaultState(AccountOtherInMaster master) {
		// A state that is already set is kept; only a null state is replaced.
		if (master.getState() == null) {
			master.setState(StateManager.getDefaultState());
		}
	}

	@Override
	protected void applyBill(AccountOtherInMaster master) {
		// Only the fund account changes; no business unit balance is touched by this bill.
		this.fundAccountDao.increaseBalance(master.getFundAccount().getId(), master.getPaid());
	}

	@Override
	protected GenericDao<AccountOtherInMaster> getDao() {
		return this.accountOtherInDao;
	}

}
