package cn.jalvelin.cd.util.tree;

import cn.jalvelin.cd.domain.IdModel;

/**
 * A node of a nested-set tree: lft and rgt bound its descendants.
 */
public abstract class BaseEntity extends IdModel {

	private static final long serialVersionUID = 1L;

	protected String item;
	protected Integer lft;
	protected Integer rgt;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public Integer getLft() {
		return lft;
	}

	public void setLft(Integer lft) {
		this.lft = lft;
	}

	public Integer getRgt() {
		return rgt;
	}

	public void setRgt(Integer rgt) {
		this.rgt = rgt;
	}
}
