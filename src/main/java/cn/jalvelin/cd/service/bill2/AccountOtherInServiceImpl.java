package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.dao.bill.AccountOtherInDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.AccountOtherInMaster;
import cn.jalvelin.cd.service.bill.AccountOtherInService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 其他收入单service实现类
 */
@Service("accountOtherInService")
public class AccountOtherInServiceImpl extends AbstractBillService<AccountOtherInMaster> implements AccountOtherInService {

	private AccountOtherInDao accountOtherInDao;

	@Resource
	public void setAccountOtherInDao(AccountOtherInDao accountOtherInDao) {
		this.accountOtherInDao = accountOtherInDao;
	}
	
	private FundAccountDao fundAccountDao;

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}
	
	/**
	 * 用于查找的主单操作
	 * @param master
	 * @return
	 */
	protected AccountOtherInMaster findMaster(AccountOtherInMaster master) {
		AccountOtherInMaster m = getById(master.getId());
		return m;
	}
	
	/**
	 * 返回主单据名称
	 * @return
	 */
	@Override
	protected String getMasterClassName() {
		return "AccountOtherInMaster";
	}
	
	/**
	 * 获得收入单dao
	 * @return
	 */
	@Override
	protected GenericDao<AccountOtherInMaster> getCardOptions() {
		return this.accountOtherInDao;
	}
	
	/**
	 * 资金帐户减款
	 * @param accountOtherInMaster 	其他收入单
	 */
	private void applyFundDecrease(AccountOtherInMaster accountOtherInMaster) {
		// Reload the account by id so the subtraction starts from the stored current balance, not
		// the one carried on the bill.
		FundAccount fundAccount = fundAccountDao.findById(accountOtherInMaster.getFundAccount().getId());
		fundAccount.setCurrent(fundAccount.getCurrent().subtract(accountOtherInMaster.getPaid()));
		fundAccountDao.update(fundAccount);
	}
	
	/**
	 * 应用其他收入单
	 * 资金帐户加款
	 * @param domain 其他收入单实例
	 */
	protected void applyFundIncrease(AccountOtherInMaster domain) {
		// Insert credits the paid field and discard debits it again, so the balance returns to
		// its start.
		fundAccountDao.increaseBalance(domain.getFundAccount().getId(), domain.getPaid());
	}
	
	/**
	 * 冲销其他收入
	 * @param domain
	 */
	protected void revertMaster(AccountOtherInMaster domain) {
		applyFundDecrease(domain);
	}
	
	/**
	 * 新建一个抽象主单
	 * @return
	 */
	protected AccountOtherInMaster newMaster()
	{
		return new AccountOtherInMaster();
	}
	@Override
	protected AccountOtherInMaster newBill()
	{
		return newMaster();
	}
	@Override
	protected void onDiscard(AccountOtherInMaster billBase)
	{
		// Discarding reverses the income by taking its paid amount back out of the fund account.
		revertMaster(billBase);
	}
	/**
	 * 插入一个新的单据
	 * @param billBase 单据实例
	 */
	@Override
	protected void applyBill(AccountOtherInMaster billBase)
	{
		applyFundIncrease(billBase);
	}
	@Override
	protected AccountOtherInMaster loadDbMaster(AccountOtherInMaster billBase)
	{
		// Returns the record stored under the bill's id; of the passed bill only the id is used.
		return findMaster(billBase);
	}
}
