/*
 * One line of a receipt or payment bill. It points at the business bill it settles by id, type,
 * code and date, and records that bill's amount, what was still receivable or payable, and how
 * much this bill pays now. The line keeps a back reference to its AccountCommonMaster, and
 * AccountCommonMaster.toDisp leaves that reference out when it copies the lines.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 收付款单明细：本次核销的一张业务单据
 */
public class AccountCommonDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Back reference to the owning bill. Display copies of a line leave it null, so the copy has
	 * no master-to-line-to-master loop.
	 */
	private AccountCommonMaster master;
	private Integer orders;			//行号
	private String item;				//业务单据编号
	private Date billDate;			//业务单据日期
	private Long billId;				//业务单据id
	private Integer billType;		//业务单据类型
	private BigDecimal amount;		//业务单据金额
	private BigDecimal arap;			//应收/应付金额
	private BigDecimal currentPay;	//本次收/付金额

	public AccountCommonMaster getMaster() {
		return master;
	}

	public void setMaster(AccountCommonMaster master) {
		this.master = master;
	}

	public Integer getOrders() {
		return orders;
	}

	public void setOrders(Integer orders) {
		this.orders = orders;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public Date getBillDate() {
		return billDate;
	}

	public void setBillDate(Date billDate) {
		this.billDate = billDate;
	}

	public Long getBillId() {
		return billId;
	}

	public void setBillId(Long billId) {
		this.billId = billId;
	}

	public Integer getBillType() {
		return billType;
	}

	public void setBillType(Integer billType) {
		this.billType = billType;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getArap() {
		return arap;
	}

	public void setArap(BigDecimal arap) {
		this.arap = arap;
	}

	public BigDecimal getCurrentPay() {
		return currentPay;
	}

	public void setCurrentPay(BigDecimal currentPay) {
		this.currentPay = currentPay;
	}
}
