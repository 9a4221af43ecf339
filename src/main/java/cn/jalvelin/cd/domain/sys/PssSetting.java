/*
 * Holds one system parameter as plain data: its value as a string, plus the names, labels and
 * display hints around it. There is no logic beyond getters and setters. The three-argument
 * constructor sets only subName, value and readonly, leaving parentName, label, the tag fields and
 * status null. The eight-argument constructor sets everything except parentLabel, which only
 * setParentLabel fills.
 */
package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;

/**
 * 系统参数: one setting, keyed by subName and grouped under parentName. tagType and tagTypeValue
 * say how the settings page shows it; status 1 marks an active setting.
 */
public class PssSetting extends IdModel {

	private static final long serialVersionUID = 1L;

	private String parentName;
	private String parentLabel;
	private String subName;
	private String label;
	/**
	 * The value is kept as text for every kind of setting; this class does no conversion or
	 * checking of it.
	 */
	private String value;
	private String tagType;
	private String tagTypeValue;
	/**
	 * readonly and status are wrapper types, so they can be null, as status is after the
	 * three-argument constructor.
	 */
	private Boolean readonly;
	private Integer status;

	public PssSetting() {
	}

	public PssSetting(String subName, String value, Boolean readonly) {
		this.subName = subName;
		this.value = value;
		this.readonly = readonly;
	}

	public PssSetting(String parentName, String subName, String label, String value, String tagType,
			String tagTypeValue, Boolean readonly, Integer status) {
		this.parentName = parentName;
		this.subName = subName;
		this.label = label;
		this.value = value;
		this.tagType = tagType;
		this.tagTypeValue = tagTypeValue;
		this.readonly = readonly;
		this.status = status;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getParentLabel() {
		return parentLabel;
	}

	public void setParentLabel(String parentLabel) {
		this.parentLabel = parentLabel;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTagType() {
		return tagType;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public String getTagTypeValue() {
		return tagTypeValue;
	}

	public void setTagTypeValue(String tagTypeValue) {
		this.tagTypeValue = tagTypeValue;
	}

	public Boolean getReadonly() {
		return readonly;
	}

	public void setReadonly(Boolean readonly) {
		this.readonly = readonly;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
