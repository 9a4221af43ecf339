/*
 * Holds a class name and a last-item string on top of IdModel, with an empty constructor and one
 * that sets both fields. Apart from its getters and setters it has no logic.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;

public class ItemBean  extends IdModel{
	private static final long serialVersionUID = 1L;

	private String className;

	private String lastItem;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getLastItem() {
		return lastItem;
	}

	public void setLastItem(String lastItem) {
		this.lastItem = lastItem;
	}

	public ItemBean() {
		super();
	}
	public ItemBean(String className, String lastItem) {
		super();
		this.className = className;
		this.lastItem = lastItem;
	}


}
