/*
 * One line of a stock-count gain or loss bill: product, unit, quantity, amount, unit ratio, row
 * number, the serial numbers involved and a stock detail id. The serial numbers are kept as one
 * comma-separated string, and SNToSNArray splits them back into single numbers. The line refers
 * back to its InventoryCommonMaster, whose toDisp drops that reference when it copies lines.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;

import java.math.BigDecimal;

/**
 * 盘点盈亏明细
 */
public class InventoryCommonDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	private InventoryCommonMaster master;
	private Product product;
	private String productUnit;
	private BigDecimal quantity;
	private BigDecimal amount;
	private Integer baseUnitRatio;
	private Integer orders;
	private String seriesNumbers;		//序列号，逗号分隔
	private Long stockDetailID;

	public InventoryCommonMaster getMaster() {
		return master;
	}

	public void setMaster(InventoryCommonMaster master) {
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

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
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

	public String getSeriesNumbers() {
		return seriesNumbers;
	}

	public void setSeriesNumbers(String seriesNumbers) {
		this.seriesNumbers = seriesNumbers;
	}

	public Long getStockDetailID() {
		return stockDetailID;
	}

	public void setStockDetailID(Long stockDetailID) {
		this.stockDetailID = stockDetailID;
	}

	/**
	 * Uses String.split on each comma, so "A1,B2" gives [A1, B2]. Trailing empty pieces are
	 * dropped, so "A1," gives [A1]. A null seriesNumbers throws NullPointerException.
	 */
	public String[] SNToSNArray() {
		return seriesNumbers.split(",");
	}
}
