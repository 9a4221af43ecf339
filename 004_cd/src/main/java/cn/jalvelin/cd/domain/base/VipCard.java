package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.if_;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.state.basedata.DataState;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员卡
 */
public class VipCard extends IdModel implements DispAware<VipCard> {

	private static final long serialVersionUID = 1L;
	private VipType vipType;
	private String vipNo;
	private String password;
	private BigDecimal totalAmount;
	private BigDecimal currentAmount;
	private BigDecimal totalPoints;
	private BigDecimal currentPoints;
	private Date issueDate;
	private Date validDate;
	private DataState dataState;
	private Integer state;
	private Contacts contacts;
	private String memos;

	public VipCard() {
	}

	/**
	 * Only id is set. Every other field stays null.
	 */
	public VipCard(Long Id) {
		this.id = Id;
	}

	/**
	 * dataState and state are stored as given. Unlike setState, this constructor does not derive
	 * one from the other, so they can disagree.
	 */
	public VipCard(VipType vipType, String vipNo, String password,
			BigDecimal totalAmount, BigDecimal currentAmount,
			BigDecimal totalPoints, BigDecimal currentPoints, Date issueDate,
			Date validDate, DataState dataState, Integer state, String memos) {
		this.vipType = vipType;
		this.vipNo = vipNo;
		this.password = password;
		this.totalAmount = totalAmount;
		this.currentAmount = currentAmount;
		this.totalPoints = totalPoints;
		this.currentPoints = currentPoints;
		this.issueDate = issueDate;
		this.validDate = validDate;
		this.dataState = dataState;
		this.state = state;
		this.memos = memos;
	}

	public VipType getVipType() {
		return vipType;
	}

	public void setVipType(VipType vipType) {
		this.vipType = vipType;
	}

	public String getVipNo() {
		return vipNo;
	}

	public void setVipNo(String vipNo) {
		this.vipNo = vipNo;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public BigDecimal getCurrentAmount() {
		return currentAmount;
	}

	public void setCurrentAmount(BigDecimal currentAmount) {
		this.currentAmount = currentAmount;
	}

	public BigDecimal getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(BigDecimal totalPoints) {
		this.totalPoints = totalPoints;
	}

	public BigDecimal getCurrentPoints() {
		return currentPoints;
	}

	public void setCurrentPoints(BigDecimal currentPoints) {
		this.currentPoints = currentPoints;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public Date getValidDate() {
		return validDate;
	}

	public void setValidDate(Date validDate) {
		this.validDate = validDate;
	}

	/**
	 * Every call recomputes dataState from state. A later constructor value or direct assignment
	 * does not stay in sync with it.
	 */
	public void setState(Integer state) {
		this.state = state;
		this.dataState = DataStateManager.convert(state);
	}

	public Integer getState() {
		return state;
	}

	public DataState getDataState() {
		return dataState;
	}
	
	public Contacts getContacts() {
		return contacts;
	}

	public void setContacts(Contacts contacts) {
		this.contacts = contacts;
	}

	/**
	 * Builds a new display copy. vipType and contacts are listed apart in the first step. They get
	 * their short display forms only when withDetail is true, and null references stay null.
	 */
	@Override
	public VipCard toDisp(boolean withDetail) {
		VipCard vipCard = new VipCard();
		if_.do__3(this, vipCard, new String[]{"vipType", "contacts"});
		if (withDetail) {
			vipCard.setVipType(vipType == null ? null : vipType.toDisp(false));
			vipCard.setContacts(contacts == null ? null : contacts.toDisp(false));
		}
		return vipCard;
	}

	/**
	 * password, contacts and memos are not part of the text. vipType is printed through its own
	 * toString.
	 */
	@Override
	public String toString() {
		return "VipCard [vipType=" + vipType + ", vipNo=" + vipNo
				+ ", totalAmount=" + totalAmount + ", currentAmount="
				+ currentAmount + ", totalPoints=" + totalPoints
				+ ", currentPoints=" + currentPoints + ", issueDate="
				+ issueDate + ", validDate=" + validDate + ", dataState="
				+ dataState + ", state=" + state + "]";
	}
	
	public Integer getPointsBaseAutoUpdate() {
		return null;
	}

	public void setPointsBaseAutoUpdate(Integer checkValue) {

	}

}
