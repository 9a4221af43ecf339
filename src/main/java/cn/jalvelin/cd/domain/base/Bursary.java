/*
 * Models an account as a tree entity with a name, a pinyin field, a system flag and memos. The
 * pinyin hooks use the name as their source and treat a blank py as missing.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.util.logic.IPinYinLogic;
import cn.jalvelin.cd.util.tree.BaseEntity;

import org.apache.commons.lang.StringUtils;

/**
 * 会计科目: a node of the account tree; system accounts (sys) can be neither edited nor deleted.
 */
public class Bursary extends BaseEntity implements IPinYinLogic {

	private static final long serialVersionUID = 1L;

	private String name;
	private String py;
	private boolean sys; // 系统科目
	private String memos;

	public Bursary() {
	}

	public Bursary(String item, String name, Boolean sys) {
		this.item = item;
		this.name = name;
		// A null Boolean is read as false, so Bursary(item, name, null) builds a non-system
		// account.
		this.sys = null != sys && sys.booleanValue();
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

	public boolean isSys() {
		return sys;
	}

	public void setSys(boolean sys) {
		this.sys = sys;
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

	@Override
	public boolean checkBlank() {
		return StringUtils.isBlank(py);
	}
}
