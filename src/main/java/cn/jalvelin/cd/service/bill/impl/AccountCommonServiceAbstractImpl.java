/*
 * Shared save handling for bills whose master is an AccountCommonMaster subtype. The base class's
 * untyped hooks cast the bill to T and hand it to typed helpers. Posting sends each detail through
 * handleDetail and then passes the business unit id and the master amount to
 * updateBusinessUnitAmount. It also calls updateFundAccount with the paid amount when a fund
 * account is set. Subclasses supply these three steps, while default state and reloading by id are
 * shared.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do_.else_;
import cn.jalvelin.cd.do_.do_.int_;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.bill.AccountCommonDetail;
import cn.jalvelin.cd.domain.bill.AccountCommonMaster;
import cn.jalvelin.cd.service.bill.IAccountCommonService;
import cn.jalvelin.cd.util.state.StateManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

/**
 * 往来账款单据通用服务抽象实现
 *
 */
public abstract class AccountCommonServiceAbstractImpl<T extends AccountCommonMaster> extends BillStateServiceImpl
		implements IAccountCommonService<T> {

	protected else_ fundAccountDao;
	protected int_ businessUnitsDao;
	/**
	 * 注入往来单位DAO
	 * @param businessUnitsDao
	 */
	@Resource
	public void setBusinessUnitsDao(int_ businessUnitsDao) {
		this.businessUnitsDao = businessUnitsDao;
	}
	
	/**
	 * 注入财务帐户DAO
	 * @param fundAccountDao
	 */
	@Resource
	public void setFundAccountDao(else_ fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	protected void initDefaultState(T accountCommonMaster) {
		// Only a null state is replaced, so a state already set on the bill is kept.
		if (accountCommonMaster.getState()==null) {
			accountCommonMaster.setState(StateManager.getDefaultState());
		}
	}

	protected T loadById(T master) {
		return (T) getById(master.getId());
	}

	protected void handleSaved(T master) {
		// Details must not be null or the loop throws NullPointerException; an empty list goes
		// straight to the amount update.
		List<AccountCommonDetail> details = master.getDetails();
		for (AccountCommonDetail acd : details) {
			handleDetail(acd);
		}
		// There is no null check on the business unit, so every bill needs one.
		updateBusinessUnitAmount(master.getBusinessUnit().getId(), master.getAmount());
		// Bills without a fund account skip the account update but still update the business unit.
		if (master.getFundAccount() != null) {
			updateFundAccount(master.getFundAccount(), master.getPaid());
		}
	}

	/**
	 * 处理明细
	 * @param acd
	 */
	protected abstract void handleDetail(AccountCommonDetail acd) ;
	
	/**
	 * 更新业务单位
	 * @param id
	 * @param amount
	 */
	protected abstract void updateBusinessUnitAmount(Serializable id ,BigDecimal amount);
	
	/**
	 * 更新财务账户
	 * @param fundAccount
	 * @param paid
	 */
	protected abstract void updateFundAccount(FundAccount fundAccount,BigDecimal paid);

	@Override
	protected void doPost(Object bill) {
		// The cast is unchecked, so a bill that is not an AccountCommonMaster throws
		// ClassCastException here.
		handleSaved((T) bill);
	}

	@Override
	protected void setDefaultState(Object bill) {
		initDefaultState((T) bill);
	}

	@Override
	protected Object loadOldMaster(Object bill) {
		return loadById((T) bill);
	}

}
