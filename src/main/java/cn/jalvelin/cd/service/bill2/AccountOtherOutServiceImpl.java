package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.dao.bill.AccountOtherOutDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.AccountOtherOutMaster;
import cn.jalvelin.cd.service.bill.AccountOtherOutService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 其他支出单service实现类
 */
@Service("accountOtherOutService")
public class AccountOtherOutServiceImpl extends AbstractBillService<AccountOtherOutMaster> implements AccountOtherOutService {

	private AccountOtherOutDao accountOtherOutDao;

	@Resource
	public void setAccountOtherOutDao(AccountOtherOutDao accountOtherOutDao) {
		this.accountOtherOutDao = accountOtherOutDao;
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
	protected AccountOtherOutMaster findMaster(AccountOtherOutMaster master) {
		AccountOtherOutMaster m = getById(master.getId());
		return m;
	}

	/**
	 * 返回主单据名称
	 * @return
	 */
	@Override
	protected String getMasterClassName() {
		return "AccountOtherOutMaster";
	}

	/**
	 * 获得支出单dao
	 * @return
	 */
	@Override
	protected GenericDao<AccountOtherOutMaster> getCardOptions() {
		return this.accountOtherOutDao;
	}
	
	/**
	 * 资金帐户加款
	 * @param accountOtherInMaster 	其他支出单
	 */
	private void applyFundIncrease(AccountOtherOutMaster accountOtherInMaster) {
		// Reload the account by id so the addition starts from the stored current balance, not the
		// one carried on the bill.
		FundAccount fundAccount = fundAccountDao.findById(accountOtherInMaster.getFundAccount().getId());
		fundAccount.setCurrent(fundAccount.getCurrent().add(accountOtherInMaster.getPaid()));
		fundAccountDao.update(fundAccount);
	}
	
	/**
	 * 应用其他支出
	 * 资金帐户减款
	 * @param domain 其他支出单实例
	 */
	protected void applyFundDecrease(AccountOtherOutMaster domain) {
		// Insert debits the paid field and discard credits it back, so the balance returns to its
		// start.
		fundAccountDao.decreaseBalance(domain.getFundAccount().getId(), domain.getPaid());
	}
	
	/**
	 * 冲销其他支出
	 * @param domain
	 */
	protected void revertMaster(AccountOtherOutMaster domain) {
		applyFundIncrease(domain);
	}

	/**
	 * 新建一个抽象主单
	 * @return
	 */
	protected AccountOtherOutMaster newMaster()
	{
		return new AccountOtherOutMaster();
	}
	@Override
	protected AccountOtherOutMaster newBill()
	{
		return newMaster();
	}
	@Override
	protected void onDiscard(AccountOtherOutMaster billBase)
	{
		// Discarding reverses the expense by putting its paid amount back into the fund account.
		revertMaster(billBase);		
	}
	/**
	 * 插入一个新的单据
	 * @param billBase 单据实例
	 */
	@Override
	protected void applyBill(AccountOtherOutMaster billBase)
	{
		applyFundDecrease(billBase);
	}
	@Override
	protected AccountOtherOutMaster loadDbMaster(AccountOtherOutMaster billBase)
	{
		// Returns the record stored under the bill's id; of the passed bill only the id is used.
		return findMaster(billBase);
	}
}
