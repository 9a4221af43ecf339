/*
 * Holds a department record with item, name, pinyin, memo, a parent department for nesting, and
 * its manager kept as an id plus a separate name. It supplies the name as the pinyin source and
 * treats a blank py as missing.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.logic.IPinYinLogic;

import org.apache.commons.lang.StringUtils;

/**
 * 部门
 */
public class Department extends IdModel implements IPinYinLogic {

	private static final long serialVersionUID = 1L;

	private String item;
	private String name;
	private String py;
	/**
	 * Null for a department with no parent.
	 */
	private Department parent;
	/**
	 * The manager is held only by id, with the name beside it; nothing in this class keeps
	 * managerName in step with that id.
	 */
	private Long managerId;
	private String managerName;
	private String memo;

	public Department() {
	}

	public Department(String name) {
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

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public Department getParent() {
		return parent;
	}

	public void setParent(Department parent) {
		this.parent = parent;
	}

	public Long getManagerId() {
		return managerId;
	}

	public void setManagerId(Long managerId) {
		this.managerId = managerId;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	@Override
	public String pySource() {
		return name;
	}

	@Override
	public boolean checkBlank() {
		return StringUtils.isBlank(py);
	}
}
