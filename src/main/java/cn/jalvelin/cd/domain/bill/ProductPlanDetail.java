/*
 * Holds one line of a ProductPlanMaster: product, unit, quantity, base-unit ratio and an orders
 * value.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;

import java.math.BigDecimal;

/**
 * 商品计划明细
 */
public class ProductPlanDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The back-reference is named productPlanMaster, the name ProductPlanMaster.toDisp excludes,
	 * so detail copies leave it null.
	 */
	private ProductPlanMaster productPlanMaster;
	private Product product;
	private String productUnit;
	/**
	 * Quantity is stored in productUnit; nothing in this class converts it through baseUnitRatio.
	 */
	private BigDecimal quantity;
	private Integer baseUnitRatio;
	private Integer orders;

	public ProductPlanMaster getProductPlanMaster() {
		return productPlanMaster;
	}

	public void setProductPlanMaster(ProductPlanMaster productPlanMaster) {
		this.productPlanMaster = productPlanMaster;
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

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public Integer getBaseUnitRatio() {
		return baseUnitRatio;
	}

	public void setBaseUnitRatio(Integer baseUnitRatio) {
		this.baseUnitRatio = baseUnitRatio;
	}

	public Integer getOrders() {
		return orders;
	}

	public void setOrders(Integer orders) {
		this.orders = orders;
	}
}
