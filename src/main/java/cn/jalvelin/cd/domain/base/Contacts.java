/*
 * Models a contact person of a business unit, holding name, pinyin, English name, title, phone
 * numbers, email, a birthday with lunar and year flags, and an anniversary description. It
 * supplies the name as the pinyin source and reports when py is blank. It also builds display
 * copies: a short one with id and name, or a full one whose business unit is reduced to that
 * unit's own short display form.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.logic.IPinYinLogic;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 往来单位联系人
 */
public class Contacts extends IdModel implements IPinYinLogic, DispAware<Contacts> {

	private static final long serialVersionUID = 1L;

	/**
	 * The unit this contact belongs to; toDisp replaces it in copies with
	 * businessUnit.toDisp(false).
	 */
	private BusinessUnits businessUnit;
	private String name;
	private String py;
	private String englishName;
	private String title;
	private String phone;
	private String mobilePhone;
	private String email;
	private Date birthday;
	private Boolean birthChn; // 农历生日
	private Boolean birthYear; // 生日含年份
	/**
	 * Kept beside birthday; nothing in this class converts between the two.
	 */
	private Date birthdayLunar;
	private String dateDescription; // 纪念日描述

	public Contacts() {
	}

	/**
	 * Builds a reference carrying only the id, which toDisp uses as the starting point of every
	 * copy.
	 */
	public Contacts(Long id) {
		this.id = id;
	}

	/**
	 * Leaves all the birthday fields null.
	 */
	public Contacts(BusinessUnits businessUnit, String name, String py, String englishName, String title,
			String phone, String mobilePhone, String email, String dateDescription) {
		this.businessUnit = businessUnit;
		this.name = name;
		this.py = py;
		this.englishName = englishName;
		this.title = title;
		this.phone = phone;
		this.mobilePhone = mobilePhone;
		this.email = email;
		this.dateDescription = dateDescription;
	}

	public BusinessUnits getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnits businessUnit) {
		this.businessUnit = businessUnit;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Boolean getBirthChn() {
		return birthChn;
	}

	public void setBirthChn(Boolean birthChn) {
		this.birthChn = birthChn;
	}

	public Boolean getBirthYear() {
		return birthYear;
	}

	public void setBirthYear(Boolean birthYear) {
		this.birthYear = birthYear;
	}

	public Date getBirthdayLunar() {
		return birthdayLunar;
	}

	public void setBirthdayLunar(Date birthdayLunar) {
		this.birthdayLunar = birthdayLunar;
	}

	public String getDateDescription() {
		return dateDescription;
	}

	public void setDateDescription(String dateDescription) {
		this.dateDescription = dateDescription;
	}

	/**
	 * The name is the text a pinyin value is derived from; checkBlank below reports true when py
	 * is null, empty or whitespace only.
	 */
	@Override
	public String pySource() {
		return name;
	}

	@Override
	public boolean checkBlank() {
		return StringUtils.isBlank(py);
	}

	/**
	 * Without detail only id and name are copied. With detail every property is copied and the
	 * business unit comes as its id, item and name.
	 */
	@Override
	public Contacts toDisp(boolean withDetail) {
		Contacts contacts = new Contacts(id);
		if (withDetail) {
			// The bulk copy runs first, so the explicit set on the next line decides the copy's
			// business unit: null when this contact has none, otherwise the unit's short form.
			BeanCopyUtil.copyProperties(this, contacts, "businessUnit");
			contacts.setBusinessUnit(null == businessUnit ? null : businessUnit.toDisp(false));
		} else {
			// Only the name is added to the id; every other property stays null in the short copy.
			contacts.setName(name);
		}
		return contacts;
	}
}
