/*
 * One line of a cost adjustment bill: product, unit, quantity and price, the amount after
 * adjustment and the amount before it, plus a unit ratio, a row number and a stock detail id. The
 * line refers back to its ProductChangeCostMaster. Nothing is computed here; every value is set
 * from outside.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;

import java.math.BigDecimal;

/**
 * 成本调价明细
 */
public class ProductChangeCostDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Back reference to the owning bill; the line is a plain holder and does not register itself
	 * with that bill's lines.
	 */
	private ProductChangeCostMaster master;
	private Product product;
	private String productUnit;
	private BigDecimal quantity;
	/**
	 * price, quantity and newAmount are stored independently. Nothing in this class derives one
	 * from the others, so changing one leaves the others as they were.
	 */
	private BigDecimal price;
	private BigDecimal newAmount;		//调整后金额
	private BigDecimal oldAmount;		//调整前金额（审核时算出）
	private Integer baseUnitRatio;
	private Integer orders;
	/**
	 * Stock detail reference kept as a bare id, as in the other bill lines.
	 */
	private Long stockDetailID;

	public ProductChangeCostMaster getMaster() {
		return master;
	}

	public void setMaster(ProductChangeCostMaster master) {
		this.master = master;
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

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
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

	public Long getStockDetailID() {
		return stockDetailID;
	}

	public void setStockDetailID(Long stockDetailID) {
		this.stockDetailID = stockDetailID;
	}
}
