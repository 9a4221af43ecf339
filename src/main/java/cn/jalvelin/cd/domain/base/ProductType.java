/*
 * Models a product category built on BaseEntity, from which it takes id and item, and adds name,
 * pinyin and notes. It supplies the name as the pinyin source and gives either itself or a short
 * copy for display.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.util.logic.IPinYinLogic;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.tree.BaseEntity;

import org.apache.commons.lang.StringUtils;

/**
 * 商品类别
 */
public class ProductType extends BaseEntity implements IPinYinLogic, DispAware<ProductType> {

	private static final long serialVersionUID = 1L;

	private String name;
	private String py;
	private String memos;

	public ProductType() {
	}

	public ProductType(Long id) {
		this.id = id;
	}

	public ProductType(String name) {
		this.name = name;
	}

	/**
	 * Note the argument order: name first, then item, then py.
	 */
	public ProductType(String name, String item, String py) {
		this.name = name;
		this.item = item;
		this.py = py;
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

	@Override
	public boolean checkBlank() {
		return StringUtils.isBlank(py);
	}

	/**
	 * Without detail only id, item and name are copied; with detail this same instance is
	 * returned.
	 */
	@Override
	public ProductType toDisp(boolean withDetail) {
		if (withDetail) {
			// With detail the caller gets this object itself, so changes to the result reach the
			// category.
			return this;
		}
		ProductType productType = new ProductType(name);
		productType.setId(id);
		productType.setItem(item);
		return productType;
	}
}
