/*
 * A membership card record holding its type, number, password, running amount and point totals,
 * key dates, a holder and two linked status values. setState keeps the numeric state and the
 * DataState in step through DataStateManager. toDisp builds a separate display copy, and with
 * detail it reduces the type and the holder to their own summary views.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.state.basedata.DataState;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员卡
 */
public class VipCard extends IdModel implements DispAware<VipCard>{
	
	private static final long serialVersionUID = 1L;
	
	private VipType vipType ; //类型
	private String vipNo; // 会员卡号
	private String password; // 会员卡密码
	private BigDecimal totalAmount; // 累计金额
	private BigDecimal lastPurchaseAmount; //上次消费金额
	private BigDecimal currentAmount; // 当前金额
	private BigDecimal totalPoints; // 累计积分
	private BigDecimal currentPoints; // 当前积分
	private Date issueDate; // 发卡日期
	private Date lastPurchaseDate; // 最新消费日
	private Date validDate; // 到期日期
	/**
	 * Derived from state whenever setState is called; the full constructor and setDataState store
	 * it as given, so after those paths it can disagree with state.
	 */
	private DataState dataState; // 冻结/解冻状态
	private Integer state; // 状态
	private Contacts contacts ; // 持卡人
	private String memos; // 备注
	
	
	public BigDecimal getLastPurchaseAmount() {
		return lastPurchaseAmount;
	}

	public VipCard() {
	}
	public VipCard(Long Id){
		this.id = Id;
	}

	/**
	 * Sets state and dataState independently without calling DataStateManager, and leaves
	 * contacts, lastPurchaseAmount and lastPurchaseDate null.
	 */
	public VipCard(VipType vipType, String vipNo, String password, BigDecimal totalAmount, BigDecimal currentAmount,
			BigDecimal totalPoints, BigDecimal currentPoints, Date issueDate, Date validDate, DataState dataState,Integer state,String memos) {
		super();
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

	public void setLastPurchaseAmount(BigDecimal lastPurchaseAmount) {
		this.lastPurchaseAmount = lastPurchaseAmount;
	}

	public Date getLastPurchaseDate() {
		return lastPurchaseDate;
	}

	public void setLastPurchaseDate(Date lastPurchaseDate) {
		this.lastPurchaseDate = lastPurchaseDate;
	}

	/**
	 * Changes only dataState; state keeps its old value.
	 */
	public void setDataState(DataState dataState) {
		this.dataState = dataState;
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
	 * Each call recomputes dataState from the new value with DataStateManager.convert, overwriting
	 * whatever setDataState or the constructor had stored.
	 */
	public void setState(Integer state) {
		this.state = state;
		dataState = DataStateManager.convert(state);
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
	 * Copies this card into a new VipCard with BeanCopyUtil, passing vipType and contacts to it by
	 * name. With detail, those two are then set to their own toDisp(false) summaries, and a
	 * missing one stays null; without detail, this method assigns neither of them itself.
	 */
	@Override
	public VipCard toDisp(boolean withDetail) {
		VipCard vipCard = new VipCard();
		BeanCopyUtil.copyProperties(this, vipCard,"vipType","contacts");
		if(withDetail){
			vipCard.setVipType(null==vipType?null:vipType.toDisp(false));
			vipCard.setContacts(null==contacts?null:contacts.toDisp(false));
		}
		return vipCard;
	}

	/**
	 * Leaves out password, memos, contacts and both last-purchase fields, and prints vipType
	 * through its own toString.
	 */
	@Override
	public String toString() {
		return "VipCard [vipType=" + vipType + ", vipNo=" + vipNo + ", totalAmount=" + totalAmount + ", currentAmount="
				+ currentAmount + ", totalPoints=" + totalPoints + ", currentPoints=" + currentPoints + ", issueDate="
				+ issueDate + ", validDate=" + validDate + ", dataState=" + dataState + ", state=" + state + "]";
	}

	public Integer getPointsBaseAutoUpdate() {
		return null;
	}

	public void setPointsBaseAutoUpdate(Integer checkValue) {
	}
}
