/*
 * Holds one product line of a product model: the product, a unit name with its ratio, a quantity
 * and a price, and a reference back to the owning model. Unlike a combo line, it has no amount,
 * validity or notes.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;

import java.math.BigDecimal;

/**
 * 商品模板明细: one product line of a product model.
 */
public class ProductModelDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Back reference to the owning model; ProductModel.toDisp leaves it out of display copies.
	 */
	private ProductModel productModel;
	private Product product;
	private String productUnit; // 单位名称
	private Integer baseUnitRatio; // 与基本单位的换算比例 (not stored)
	private BigDecimal quantity;
	private BigDecimal price;

	public ProductModel getProductModel() {
		return productModel;
	}

	public void setProductModel(ProductModel productModel) {
		this.productModel = productModel;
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
}
