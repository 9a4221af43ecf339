/*
 * Supplies the shared save and post steps for account bills. prepareMaster gives a bill without a
 * state the default state, and loadOriginal reloads the stored bill by id. postMaster runs
 * validate, which hands each detail to the subclass, then changes the business unit's receivable
 * or payable by the bill amount and, when a fund account is attached, changes that account by the
 * paid amount. Subclasses supply postDetail, updateBusinessUnitArap and updateFundAccount.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.base.BusinessUnitsDao;
import cn.jalvelin.cd.dao.base.FundAccountDao;
import cn.jalvelin.cd.dao.bill2.AccountCommonDao;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.AccountCommonDetail;
import cn.jalvelin.cd.domain.bill.AccountCommonMaster;
import cn.jalvelin.cd.util.state.StateManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

public abstract class AccountBillService<T extends AccountCommonMaster> extends AbstractBillService implements
		AccountCommonDao<T> {
    protected FundAccountDao fundAccountDao;
    @Resource
    public void setBusinessUnitsDao(BusinessUnitsDao businessUnitsDao) {
        this.businessUnitsDao = businessUnitsDao;
    }
    protected BusinessUnitsDao businessUnitsDao;
    @Resource
    public void setFundAccountDao(FundAccountDao fundAccountDao) {
        this.fundAccountDao = fundAccountDao;
    }

    /**
     * Only a null state is replaced by StateManager's default; a state already set by the caller
     * is kept as is.
     */
    protected void save2(T master){
        if(master.getState()==null){
			master.setState(StateManager.getDefaultState());
		}
	}
	/**
	 * 找到原始单据
	 * @return 原始单据，用于返回
	 */
	protected T canUpdate(T master){
		return (T) findById(master.getId());
	}
	/**
	 * 在验证状态下明细项的处理
	 */
	protected abstract void postDetail(AccountCommonDetail detail);
	protected void validate(T master){
		List<AccountCommonDetail> details = master.getDetails();
		for(AccountCommonDetail detail : details){
			postDetail(detail);
		}
		updateBusinessUnitArap(master.getBusinessUnit().getId(), master.getAmount());
		//更新帐户金额
		if(master.getFundAccount()!=null){
			updateFundAccount(master.getFundAccount(), master.getPaid());
		}
	}

    protected abstract void updateBusinessUnitArap(Serializable id, BigDecimal arap);

    protected abstract void updateFundAccount(FundAccount fundAccount, BigDecimal paid);

    @Override
	protected void postMaster(Object master) {
		validate((T)master);
	}

	@Override
	protected void prepareMaster(Object master) {
		save2((T)master);
	}

	@Override
	protected Object loadOriginal(Object master) {
		return canUpdate((T)master);
	}

}
