/*
 * Holds one line of a ProductCostAdjustMaster: the product, its quantity, the amount before and
 * after adjustment, an orders value and the id of a stock detail record.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;

import java.math.BigDecimal;

/**
 * 成本调整明细
 */
public class ProductCostAdjustDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Back-reference to the owning bill; ProductCostAdjustMaster.toDisp holds it back, so detail
	 * copies have it null.
	 */
	private ProductCostAdjustMaster master;
	private Product product;
	private BigDecimal quantity;
	/**
	 * Per-line adjusted amount; the master's newAmount is to equal the sum over all lines, for
	 * example lines of 30 and 20 giving 50.
	 */
	private BigDecimal newAmount;
	private BigDecimal oldAmount;
	private Integer orders;
	/**
	 * Plain id, bulk copied unchanged into display copies.
	 */
	private Long stockDetailID;

	public ProductCostAdjustMaster getMaster() {
		return master;
	}

	public void setMaster(ProductCostAdjustMaster master) {
		this.master = master;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getNewAmount() {
		return newAmount;
	}

	public void setNewAmount(BigDecimal newAmount) {
		this.newAmount = newAmount;
	}

	public BigDecimal getOldAmount() {
		return oldAmount;
	}

	public void setOldAmount(BigDecimal oldAmount) {
		this.oldAmount = oldAmount;
	}

	public Integer getOrders() {
		return orders;
	}

	public void setOrders(Integer orders) {
		this.orders = orders;
	}

	public Long getStockDetailID() {
		return stockDetailID;
	}

	public void setStockDetailID(Long stockDetailID) {
		this.stockDetailID = stockDetailID;
	}
}
