/*
 * Carries one system setting to the settings page as strings and flags. For a select-type setting
 * it also carries the list of options the page can offer. Every field is a bare property with a
 * getter and a setter. Nothing here fills selectList or ties value to one of its options, so the
 * code that builds the VO decides both.
 */
package cn.jalvelin.cd.vo.pss.sys;

import java.util.List;

/**
 * 系统参数, VO: a PssSetting as the settings page shows it, with the options of a select setting.
 */
public class PssSettingVO {

	private String parentName;
	private String parentLabel;
	private String subName;
	private String label;
	private String value;
	private String tagType;
	private String tagTypeValue;
	private Boolean readonly;
	private Integer status;
	/**
	 * Stays null unless a caller sets it, since nothing in this class creates the list. Each
	 * SelectedVO in it pairs the shown name with its value.
	 */
	private List<SelectedVO> selectList;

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

	public List<SelectedVO> getSelectList() {
		return selectList;
	}

	public void setSelectList(List<SelectedVO> selectList) {
		this.selectList = selectList;
	}
}
