/*
 * Service for transfer bills that move money from one out account to the in-accounts on the bill's
 * detail lines. State handling runs through handleStateChange, reached from afterSave after a save
 * and also from doWithState. AUDITED posts the transfer and DISCARD reverses it, each decided
 * against the previous state that the parent keeps per thread in previousState. findByIds narrows
 * transfers down to the accounts a caller asks about.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.dao.bill.AccountTransferDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.AccountTransferDetail;
import cn.jalvelin.cd.domain.bill.AccountTransferMaster;
import cn.jalvelin.cd.util.state.IStateAble;
import cn.jalvelin.cd.util.state.StateManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("accountTransferService")
public class AccountTransferService extends AbstractBillService<AccountTransferMaster> implements
		cn.jalvelin.cd.service.bill.AccountTransferService {
	private AccountTransferDao accountTransferDao;
	private FundAccountDao fundAccountDao;

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	@Resource
	public void setAccountTransferDao(
			AccountTransferDao accountTransferDao) {
		this.accountTransferDao = accountTransferDao;
	}

	/**
	 * Reads the stored transfer by id; loadDbMaster relies on it for the inherited state check.
	 */
	protected AccountTransferMaster loadMaster(AccountTransferMaster master) {
		return accountTransferDao.findById(master.getId());
	}

	@Override
	protected String getMasterClassName() {
		return "AccountTransferMaster";
	}

	/**
	 * For example, amount 300 with details of 100 and 200 lowers the out account by 300 and raises
	 * the two in-accounts by 100 and 200. The master amount is used as it is, not summed from the
	 * details.
	 */
	protected void applyInflows(AccountTransferMaster master) {
		BigDecimal totalAmount = master.getAmount();
		fundAccountDao.decreaseBalance(master.getFundAccount().getId(),
				totalAmount);
		for (AccountTransferDetail detail : master.getDetails()) {
			fundAccountDao.increaseBalance(detail.getInAccount().getId(),
					detail.getInAmount());
		}
	}

	/**
	 * Undoes applyInflows through the same two DAO calls with negated amounts.
	 */
	protected void revertInflows(AccountTransferMaster master) {
		BigDecimal totalAmount = master.getAmount();
		fundAccountDao.decreaseBalance(master.getFundAccount().getId(),
				totalAmount.negate());
		for (AccountTransferDetail detail : master.getDetails()) {
			fundAccountDao.increaseBalance(detail.getInAccount().getId(),
					detail.getInAmount().negate());
		}
	}

	protected AccountTransferMaster newMaster() {
		return new AccountTransferMaster();
	}

	@Override
	protected GenericDao<AccountTransferMaster> getCardOptions() {
		return this.accountTransferDao;
	}

	
	@Override
	
	public List<AccountTransferMaster> findByIds(Long[] accountId) {
		List<AccountTransferMaster> returnList = new ArrayList<AccountTransferMaster>();
		if (accountId.length > 0) {
			List<AccountTransferMaster> lists = accountTransferDao
					.findByIds(accountId);
			for (AccountTransferMaster accountTransferMaster : lists) {
				Boolean isInAcc = false;
				for (Long accid : accountId) {
					// A transfer whose out account is among the ids is kept whole, with all its
					// lines and its amount.
					if (accid.compareTo(accountTransferMaster.getFundAccount()
							.getId()) == 0) {// 转出账户
						isInAcc = true;
					}
				}
				List<AccountTransferDetail> detailLists = new ArrayList<AccountTransferDetail>();
				detailLists.addAll(accountTransferMaster.getDetails());
				// Otherwise, with more than one line, only lines into a requested account are
				// kept, and the amount becomes their sum. For example, ids {5} on a transfer with
				// lines to 5 for 100 and to 6 for 200 leaves the line to 5 and amount 100. A
				// single-line transfer skips this step and is kept unchanged.
				if (!isInAcc && detailLists.size() > 1) {//不包括转出账户检查下单据中有没有这个账户的记录
					
					BigDecimal amount = new BigDecimal(0);
					// The lines are read from the copy taken above, because the bill's own list is
					// cleared here before the matching lines are put back.
					accountTransferMaster.getDetails().clear();
					for (AccountTransferDetail accountTransferDetail : detailLists) {
						Boolean isThis = false;
						Long inAccId = accountTransferDetail.getInAccount()
								.getId();
						for (Long accid : accountId) {
							if (accid.compareTo(inAccId) == 0) {
								isThis = true;
							}
						}
						if (isThis) {
							amount = amount.add(accountTransferDetail
									.getInAmount());
							accountTransferMaster.getDetails().add(
									accountTransferDetail);
						}
					}
					accountTransferMaster.setAmount(amount);
				} 
				// Transfers left with no lines are dropped.
				if(accountTransferMaster.getDetails().size() > 0){
					returnList.add(accountTransferMaster);
				}
			}
		}
		return returnList;
	}


	/**
	 * Each in-account is reloaded before it is reduced. The out account is also reloaded, and its
	 * current balance is raised by the master amount.
	 */
	private void revertDiscardedTransfer(AccountTransferMaster accountTransferMaster) {
		List<AccountTransferDetail> accountTransferDetails = accountTransferMaster.getDetails();// 反结算
		FundAccount outFundAccount = (FundAccount) accountTransferMaster.getFundAccount();
		BigDecimal outAmount = accountTransferMaster.getAmount();
		for (AccountTransferDetail accountTransferDetail : accountTransferDetails) {
			FundAccount inFundAccount = (FundAccount) accountTransferDetail.getInAccount();
			// Reloading makes the subtraction work on the stored balance rather than on the
			// account object carried by the detail.
			inFundAccount = fundAccountDao.findById(inFundAccount.getId());
			inFundAccount.setCurrent(inFundAccount.getCurrent().subtract(accountTransferDetail.getInAmount()));
			fundAccountDao.update(inFundAccount);
		}
		outFundAccount = fundAccountDao.findById(outFundAccount.getId());
		outFundAccount.setCurrent(outFundAccount.getCurrent().add(outAmount));
		fundAccountDao.update(outFundAccount);
		
	}



	public AccountTransferMaster handleStateChange(AccountTransferMaster domain) {
		// 反结算作废的单据
		
		switch (domain.getState()) {
		case AUDITED:
			// a suspended transfer resumed to AUDITED has been posted already
			if (!StateManager.getUnCompleteStates().contains(previousState.get())) {
				applyInflows(domain);// 结算转账
			}
			break;
		case DISCARD:
			// only a transfer that had been posted is reverted (see AbstractBillService.afterSave)
			if (StateManager.getUnCompleteStates().contains(previousState.get())) {
				revertDiscardedTransfer(domain);
			}
			break;
		default:
			break;
		}
		return null;
	}

	@Override
	protected AccountTransferMaster newBill() {
		return newMaster();
	}

	@Override
	protected void onDiscard(AccountTransferMaster master) {
		revertInflows(master);
	}

	@Override
	protected void applyBill(AccountTransferMaster master) {
		applyInflows(master);
	}

	/**
	 * Replaces the parent's state switch with handleStateChange. Its checks on previousState are
	 * the same, but its discard step is revertDiscardedTransfer rather than onDiscard.
	 */
	@Override
	protected void afterSave(AccountTransferMaster master) {
		handleStateChange(master);
	}

	@Override
	protected AccountTransferMaster loadDbMaster(AccountTransferMaster master) {
		return loadMaster(master);
	}

	@Override
	public AccountTransferMaster doWithState(AccountTransferMaster domain) {
		return handleStateChange(domain);
	}

}
