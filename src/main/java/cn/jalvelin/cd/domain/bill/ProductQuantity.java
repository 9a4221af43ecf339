/*
 * Pairs a product with a quantity, both fixed by the constructor since there are no setters; the
 * complete flag is a primitive that starts false.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.Product;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 关联单据（计划、订单）上的货品数量
 */
public class ProductQuantity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Product product;
	private BigDecimal quantity;
	private boolean complete;

	public ProductQuantity(Product product, BigDecimal quantity) {
		this.product = product;
		this.quantity = quantity;
	}

	public Product getProduct() {
		return product;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public boolean isComplete() {
		return complete;
	}
}
