package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.util.BeanCopyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 收付款单的公共主单（收款单、付款单）
 */
public abstract class AccountCommonMaster extends BillBase<AccountCommonMaster> {

	private static final long serialVersionUID = 1L;

	protected BusinessUnits businessUnit;		//往来单位
	protected FundAccount fundAccount;		//资金账户
	protected Contacts contactor;			//联系人
	protected BigDecimal amount;			//单据金额
	protected BigDecimal paid;				//实收/实付金额
	protected BigDecimal discount;			//优惠金额
	protected List<AccountCommonDetail> details = new ArrayList<AccountCommonDetail>();

	public BusinessUnits getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnits businessUnit) {
		this.businessUnit = businessUnit;
	}

	public FundAccount getFundAccount() {
		return fundAccount;
	}

	public void setFundAccount(FundAccount fundAccount) {
		this.fundAccount = fundAccount;
	}

	public Contacts getContactor() {
		return contactor;
	}

	public void setContactor(Contacts contactor) {
		this.contactor = contactor;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getPaid() {
		return paid;
	}

	public void setPaid(BigDecimal paid) {
		this.paid = paid;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public List<AccountCommonDetail> getDetails() {
		return details;
	}

	public void setDetails(List<AccountCommonDetail> details) {
		this.details = details;
	}

	/**
	 * A new, empty bill of the same concrete type, used by toDisp.
	 */
	protected abstract AccountCommonMaster newMaster();

	/**
	 * Returns a new copy of the same concrete type. Employee, business unit and fund account are
	 * reduced to their display forms. With detail, the copy gets copies of the details without the
	 * back reference to the master; without detail its detail list is empty.
	 */
	@Override
	public AccountCommonMaster toDisp(boolean withDetail) {
		AccountCommonMaster master = newMaster();
		BeanCopyUtil.copyProperties(this, master, "employee", "businessUnit", "fundAccount", "details");
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		master.setBusinessUnit(businessUnit == null ? null : businessUnit.toDisp(false));
		master.setFundAccount(fundAccount == null ? null : fundAccount.toDisp(false));
		if (withDetail && details != null) {
			for (AccountCommonDetail detail : details) {
				AccountCommonDetail dispDetail = new AccountCommonDetail();
				BeanCopyUtil.copyProperties(detail, dispDetail, "master");
				master.getDetails().add(dispDetail);
			}
		}
		return master;
	}
}
