/*
 * Holds one product line of a combo as plain properties: the product, a unit given by name with
 * its ratio to the base unit, quantity, price, amount, a validity in days and notes, plus a
 * reference back to the owning combo. It has no logic of its own beyond getters and setters.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;

import java.math.BigDecimal;

/**
 * 套餐明细: one product line of a combo.
 */
public class ComboDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Back reference to the combo this line belongs to.
	 */
	private Combo combo;
	private Product product;
	private String productUnit; // 单位名称
	/**
	 * For example, a unit holding 12 base units would carry 12 here.
	 */
	private Integer baseUnitRatio; // 与基本单位的换算比例
	private BigDecimal quantity;
	private BigDecimal price;
	/**
	 * Stored as given; nothing in this class derives it from quantity and price or checks that
	 * they agree.
	 */
	private BigDecimal amount;
	private Integer validDays; // 有效天数, null 为不限
	private String memos;

	public Combo getCombo() {
		return combo;
	}

	public void setCombo(Combo combo) {
		this.combo = combo;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public String getProductUnit() {
		return productUnit;
	}

	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}

	public Integer getBaseUnitRatio() {
		return baseUnitRatio;
	}

	public void setBaseUnitRatio(Integer baseUnitRatio) {
		this.baseUnitRatio = baseUnitRatio;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Integer getValidDays() {
		return validDays;
	}

	public void setValidDays(Integer validDays) {
		this.validDays = validDays;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}
}
