/*
 * Holds a region's name, pinyin code and notes. Through IPinYinLogic it offers its name as the
 * text the pinyin code is built from, and reports whether that code is still blank.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.util.logic.IPinYinLogic;
import cn.jalvelin.cd.util.tree.BaseEntity;

import org.apache.commons.lang.StringUtils;

/**
 * 地区
 */
public class Region extends BaseEntity implements IPinYinLogic {

	private static final long serialVersionUID = 1L;

	private String name;
	private String py;
	private String memos;

	public Region() {
	}

	public Region(String name) {
		this.name = name;
	}

	/**
	 * Sets the item field inherited from BaseEntity; Warehouse.toDisp uses this constructor to
	 * build a reduced region.
	 */
	public Region(String item, String name) {
		this.item = item;
		this.name = name;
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

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	@Override
	public String pySource() {
		return name;
	}

	/**
	 * True when py is null, empty or whitespace only; for example "  " gives true.
	 */
	@Override
	public boolean checkBlank() {
		return StringUtils.isBlank(py);
	}
}
