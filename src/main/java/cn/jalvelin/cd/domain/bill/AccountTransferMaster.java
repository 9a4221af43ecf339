package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.util.BeanCopyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 资金账户转账单
 */
public class AccountTransferMaster extends BillBase<AccountTransferMaster> {

	private static final long serialVersionUID = 1L;

	private FundAccount fundAccount;		//转出账户
	private BigDecimal amount;			//转出金额
	private BigDecimal cost;				//手续费
	private List<AccountTransferDetail> details = new ArrayList<AccountTransferDetail>();

	public FundAccount getFundAccount() {
		return fundAccount;
	}

	public void setFundAccount(FundAccount fundAccount) {
		this.fundAccount = fundAccount;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getCost() {
		return cost;
	}

	public void setCost(BigDecimal cost) {
		this.cost = cost;
	}

	public List<AccountTransferDetail> getDetails() {
		return details;
	}

	public void setDetails(List<AccountTransferDetail> details) {
		this.details = details;
	}

	/**
	 * Returns a new copy. Employee and the out account are reduced to their display forms. With
	 * detail, the copy gets copies of the details, each with its in account in display form and
	 * without the back reference to the master; without detail its detail list is empty.
	 */
	@Override
	public AccountTransferMaster toDisp(boolean withDetail) {
		AccountTransferMaster master = new AccountTransferMaster();
		BeanCopyUtil.copyProperties(this, master, "employee", "fundAccount", "details");
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		master.setFundAccount(fundAccount == null ? null : fundAccount.toDisp(false));
		if (withDetail && details != null) {
			for (AccountTransferDetail detail : details) {
				AccountTransferDetail dispDetail = new AccountTransferDetail();
				BeanCopyUtil.copyProperties(detail, dispDetail, "master", "inAccount");
				dispDetail.setInAccount(detail.getInAccount() == null ? null : detail.getInAccount().toDisp(false));
				master.getDetails().add(dispDetail);
			}
		}
		return master;
	}
}
