/*
 * Holds one counted line of a stocktaking bill: the product, the counted quantity, an amount, a
 * sort number and a completion flag. Its master's toDisp copies the line without the
 * back-reference and shortens the product. The primitive complete flag defaults to false, so a new
 * line counts as still in progress until it is set.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;

import java.math.BigDecimal;

/**
 * 库存盘点明细
 */
public class ProductStockingDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Back-reference to the owning bill. Display copies drop it.
	 */
	private ProductStockingMaster master;
	private Product product;
	private BigDecimal quantity;		//盘点数量
	/**
	 * Stored as set. Nothing here derives it from quantity.
	 */
	private BigDecimal amount;
	private Integer orders;
	/**
	 * false while the row is still being counted; one such row keeps the whole bill NEW.
	 */
	private boolean complete;

	public ProductStockingMaster getMaster() {
		return master;
	}

	public void setMaster(ProductStockingMaster master) {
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

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Integer getOrders() {
		return orders;
	}

	public void setOrders(Integer orders) {
		this.orders = orders;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}
