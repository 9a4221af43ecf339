package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.util.BeanCopyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 其他收入/其他支出单的公共主单
 */
public abstract class AccountOtherCommonMaster extends BillBase<AccountOtherCommonMaster> {

	private static final long serialVersionUID = 1L;

	protected FundAccount fundAccount;		//资金账户
	protected BusinessUnits businessUnit;		//往来单位
	protected BigDecimal amount;			//单据金额
	protected BigDecimal paid;				//实收/实付金额
	protected BigDecimal discount;			//优惠金额
	protected List<AccountOtherCommonDetail> details = new ArrayList<AccountOtherCommonDetail>();

	public FundAccount getFundAccount() {
		return fundAccount;
	}

	public void setFundAccount(FundAccount fundAccount) {
		this.fundAccount = fundAccount;
	}

	public BusinessUnits getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnits businessUnit) {
		this.businessUnit = businessUnit;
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

	public List<AccountOtherCommonDetail> getDetails() {
		return details;
	}

	public void setDetails(List<AccountOtherCommonDetail> details) {
		this.details = details;
	}

	/**
	 * Returns a new copy of the same bill type (other-out for AccountOtherOutMaster, other-in
	 * otherwise). Employee, business unit and fund account are reduced to their display forms.
	 * With detail, the copy gets copies of the details without the back reference to the master;
	 * without detail its detail list is empty.
	 */
	@Override
	public AccountOtherCommonMaster toDisp(boolean withDetail) {
		// The two subclasses add no members, so the copy is created here by type.
		AccountOtherCommonMaster master = this instanceof AccountOtherOutMaster ? new AccountOtherOutMaster()
				: new AccountOtherInMaster();
		BeanCopyUtil.copyProperties(this, master, "employee", "businessUnit", "fundAccount", "details");
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		master.setBusinessUnit(businessUnit == null ? null : businessUnit.toDisp(false));
		master.setFundAccount(fundAccount == null ? null : fundAccount.toDisp(false));
		if (withDetail && details != null) {
			for (AccountOtherCommonDetail detail : details) {
				AccountOtherCommonDetail dispDetail = new AccountOtherCommonDetail();
				BeanCopyUtil.copyProperties(detail, dispDetail, "master");
				master.getDetails().add(dispDetail);
			}
		}
		return master;
	}
}
