/*
 * Posts fund transfers between accounts on AbstractBillService. applyBill takes the master amount
 * out of the source account once, then adds each detail's inAmount to that detail's target
 * account. reload reads the bill straight from the transfer DAO by id, and applyDefaultState fills
 * a null state from StateManager.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.FundAccountDao;
import cn.jalvelin.cd.dao.bill2.AccountTransferDao;
import cn.jalvelin.cd.domain.bill.AccountTransferDetail;
import cn.jalvelin.cd.domain.bill.AccountTransferMaster;
import cn.jalvelin.cd.service.bill.IAccountTransferService;
import cn.jalvelin.cd.util.state.StateManager;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("accountTransferService")
public class AccountTransferService extends AbstractBillService<AccountTransferMaster> implements IAccountTransferService {

	private AccountTransferDao accountTransferDao;

	private FundAccountDao fundAccountDao;

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	@Resource
	public void setAccountTransferDao(AccountTransferDao accountTransferDao) {
		this.accountTransferDao = accountTransferDao;
	}

	@Override
	protected AccountTransferMaster reload(AccountTransferMaster master) {
		return this.accountTransferDao.getById(master.getId());
	}

	@Override
	protected void applyDefaultState(AccountTransferMaster master) {
		if (master.getState() == null){
			master.setState(StateManager.getDefaultState());
		}
	}

	/**
	 * @param master 转账
	 */
	@Override
	protected void applyBill(AccountTransferMaster master) {
		// The source is debited by the master amount, and the details are not summed here; with
		// amount 100 and details of 60 and 40, the source loses 100 while the two targets gain 60
		// and 40.
		BigDecimal totalAmount = master.getAmount();
		// 转出账户减钱
		this.fundAccountDao.reduceBalance(master.getFundAccount().getId(), totalAmount);
		// 转入账户加钱
		for (AccountTransferDetail detail : master.getDetails()) {
			this.fundAccountDao.increaseBalance(detail.getInAccount().getId(), detail.getInAmount());
		}
	}

	@Override
	protected GenericDao<AccountTransferMaster> getDao() {
		return this.accountTransferDao;
	}
}
