/*
 * Holds a trading partner's codes, contact and bank data, its type, its classifications as
 * BaseData entries, its credit line and current balances, the dates of its last purchase and
 * delivery, and a list of contacts. The state field drives dataState: setState converts each new
 * value through DataStateManager, and the class offers no setter for dataState. toDisp builds a
 * display copy. The short form has only id, item and name, while the detailed form adds the other
 * plain fields and reduced copies of the related objects.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.state.basedata.DataState;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 往来单位: a customer, a supplier or both, with its running payable/receivable balances.
 */
public class BusinessUnits extends IdModel implements DispAware<BusinessUnits> {

	private static final long serialVersionUID = 1L;

	private String item;
	private String name;
	private Integer type; // 1 客户, 2 供应商, 3 客户和供应商
	private Region region;
	private String owner;
	private String rocId;
	private String contactPhone1;
	private String contactPhone2;
	private String fax;
	private String address;
	private String bankName;
	private String account;
	private BaseData supplierType;
	private BaseData supplierLevel;
	private BaseData customerType;
	private BaseData customerLevel;
	private BigDecimal creditLine; // 信用额度
	private BigDecimal currentPayAble; // 应付
	private BigDecimal currentReceiveAble; // 应收
	private BigDecimal currentPrepaid; // 预付
	private BigDecimal currentAdvance; // 预收
	private Date lastPurchaseDate;
	private Date lastDeliveryDate;
	/**
	 * Starts as an empty list, so a new unit has no contacts rather than a null list.
	 */
	private List<Contacts> contactors = new ArrayList<Contacts>();
	private Integer state;
	/**
	 * Derived from state and changed only inside setState.
	 */
	private DataState dataState;
	private String memos;

	public BusinessUnits() {
	}

	public BusinessUnits(Long id) {
		this.id = id;
	}

	public BusinessUnits(String item, String name) {
		this.item = item;
		this.name = name;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getRocId() {
		return rocId;
	}

	public void setRocId(String rocId) {
		this.rocId = rocId;
	}

	public String getContactPhone1() {
		return contactPhone1;
	}

	public void setContactPhone1(String contactPhone1) {
		this.contactPhone1 = contactPhone1;
	}

	public String getContactPhone2() {
		return contactPhone2;
	}

	public void setContactPhone2(String contactPhone2) {
		this.contactPhone2 = contactPhone2;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public BaseData getSupplierType() {
		return supplierType;
	}

	public void setSupplierType(BaseData supplierType) {
		this.supplierType = supplierType;
	}

	public BaseData getSupplierLevel() {
		return supplierLevel;
	}

	public void setSupplierLevel(BaseData supplierLevel) {
		this.supplierLevel = supplierLevel;
	}

	public BaseData getCustomerType() {
		return customerType;
	}

	public void setCustomerType(BaseData customerType) {
		this.customerType = customerType;
	}

	public BaseData getCustomerLevel() {
		return customerLevel;
	}

	public void setCustomerLevel(BaseData customerLevel) {
		this.customerLevel = customerLevel;
	}

	public BigDecimal getCreditLine() {
		return creditLine;
	}

	public void setCreditLine(BigDecimal creditLine) {
		this.creditLine = creditLine;
	}

	public BigDecimal getCurrentPayAble() {
		return currentPayAble;
	}

	public void setCurrentPayAble(BigDecimal currentPayAble) {
		this.currentPayAble = currentPayAble;
	}

	public BigDecimal getCurrentReceiveAble() {
		return currentReceiveAble;
	}

	public void setCurrentReceiveAble(BigDecimal currentReceiveAble) {
		this.currentReceiveAble = currentReceiveAble;
	}

	public BigDecimal getCurrentPrepaid() {
		return currentPrepaid;
	}

	public void setCurrentPrepaid(BigDecimal currentPrepaid) {
		this.currentPrepaid = currentPrepaid;
	}

	public BigDecimal getCurrentAdvance() {
		return currentAdvance;
	}

	public void setCurrentAdvance(BigDecimal currentAdvance) {
		this.currentAdvance = currentAdvance;
	}

	public Date getLastPurchaseDate() {
		return lastPurchaseDate;
	}

	public void setLastPurchaseDate(Date lastPurchaseDate) {
		this.lastPurchaseDate = lastPurchaseDate;
	}

	public Date getLastDeliveryDate() {
		return lastDeliveryDate;
	}

	public void setLastDeliveryDate(Date lastDeliveryDate) {
		this.lastDeliveryDate = lastDeliveryDate;
	}

	public List<Contacts> getContactors() {
		return contactors;
	}

	public void setContactors(List<Contacts> contactors) {
		this.contactors = contactors;
	}

	public Integer getState() {
		return state;
	}

	/**
	 * Also sets dataState from the new state.
	 */
	public void setState(Integer state) {
		this.state = state;
		// Every call replaces dataState with the converted value, including a call with null, so
		// the two fields stay in step.
		this.dataState = DataStateManager.convert(state);
	}

	public DataState getDataState() {
		return dataState;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	/**
	 * Without detail only id, item and name are copied. With detail the other plain properties
	 * are copied too; region and the four base data come as their id and name, and the contacts
	 * are left out.
	 */
	@Override
	public BusinessUnits toDisp(boolean withDetail) {
		// The copy is built from item and name first, and the id is set right after, so even the
		// short form can be matched back by id.
		BusinessUnits unit = new BusinessUnits(item, name);
		unit.setId(id);
		if (withDetail) {
			// The listed properties are skipped by the copy. Region and the four classifications
			// are set below in reduced form, and contactors keeps the copy's own empty list from
			// the field initializer.
			BeanCopyUtil.copyProperties(this, unit, "region", "supplierType", "supplierLevel", "customerType",
					"customerLevel", "contactors");
			if (null != region) {
				// Only the item, name and id of the region are carried into the copy.
				Region dispRegion = new Region(region.getItem(), region.getName());
				dispRegion.setId(region.getId());
				unit.setRegion(dispRegion);
			}
			// Each classification is reduced with toDisp(false), which gives a new BaseData with
			// just id and name. A null classification stays null.
			unit.setSupplierType(null == supplierType ? null : supplierType.toDisp(false));
			unit.setSupplierLevel(null == supplierLevel ? null : supplierLevel.toDisp(false));
			unit.setCustomerType(null == customerType ? null : customerType.toDisp(false));
			unit.setCustomerLevel(null == customerLevel ? null : customerLevel.toDisp(false));
		}
		return unit;
	}
}
