/*
 * One select option as a name-value pair. It is built either empty and filled through the setters,
 * or in one step with the two-argument constructor. PssSettingVO holds a list of these.
 */
package cn.jalvelin.cd.vo.pss.sys;

/**
 * 下拉选项: the name shown and its value.
 */
public class SelectedVO {

	private String name;
	private String value;

	public SelectedVO() {
	}

	public SelectedVO(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
