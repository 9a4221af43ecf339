/*
 * Records other expense bills on AbstractBillService with the same three hooks as the income
 * counterpart, except that applyBill takes the paid amount out of the bill's fund account instead
 * of adding it. reload fetches the stored bill by id, and applyDefaultState fills a missing state
 * from StateManager.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.FundAccountDao;
import cn.jalvelin.cd.dao.bill2.AccountOtherOutDao;
import cn.jalvelin.cd.domain.bill.AccountOtherOutMaster;
import cn.jalvelin.cd.service.bill.IAccountOtherOutService;
import cn.jalvelin.cd.util.state.StateManager;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("accountOtherOutService")
public class AccountOtherOutService extends AbstractBillService<AccountOtherOutMaster> implements IAccountOtherOutService {

	private AccountOtherOutDao accountOtherOutDao;

	private FundAccountDao fundAccountDao;

	@Resource
	public void setAccountOtherOutDao(AccountOtherOutDao accountOtherOutDao) {
		this.accountOtherOutDao = accountOtherOutDao;
	}

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	@Override
	protected AccountOtherOutMaster reload(AccountOtherOutMaster master) {
		return this.findById(master.getId());
	}

	@Override
	protected void applyDefaultState(AccountOtherOutMaster master) {
		// A state that is already set is kept; only a null state gets the default.
		if (master.getState() == null) {
			master.setState(StateManager.getDefaultState());
		}
	}

	@Override
	protected void applyBill(AccountOtherOutMaster master) {
		// reduceBalance lowers the account by the paid amount; no business unit balance is
		// touched.
		this.fundAccountDao.reduceBalance(master.getFundAccount().getId(), master.getPaid());
	}

	@Override
	protected GenericDao<AccountOtherOutMaster> getDao() {
		return this.accountOtherOutDao;
	}

}
