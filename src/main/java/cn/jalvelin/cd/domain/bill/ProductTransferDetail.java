/*
 * Holds one line of a stock move between warehouses, which is also used for assembly and
 * dismantling: product, unit, quantity, price, amount, cost, unit ratio, serial numbers and a
 * source stock row. It is a plain bean with one helper that splits the serial-number string. On
 * dismantle bills, the dismantle flag says whether the line leaves or enters stock. The master's
 * toDisp copies lines without the back-reference.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;

import java.math.BigDecimal;

/**
 * 商品调拨明细（组装拆卸也用它）
 */
public class ProductTransferDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Back-reference to the owning bill, dropped in display copies.
	 */
	private ProductTransferMaster master;
	private Product product;
	private String productUnit;
	private BigDecimal quantity;
	private BigDecimal price;
	private BigDecimal amount;
	/**
	 * Kept apart from amount. Neither is computed from the other or from quantity and price here.
	 */
	private BigDecimal costAmount;		//成本金额
	private Integer baseUnitRatio;		//基本单位换算率
	private Integer orders;
	private String seriesNumbers;		//序列号，逗号分隔
	private Long stockDetailID;			//库存明细ID
	/**
	 * Only on dismantle bills: 0 = the row goes out (拆卸), 1 = the row comes in (组装).
	 */
	private Integer dismantle;

	public ProductTransferMaster getMaster() {
		return master;
	}

	public void setMaster(ProductTransferMaster master) {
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

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getCostAmount() {
		return costAmount;
	}

	public void setCostAmount(BigDecimal costAmount) {
		this.costAmount = costAmount;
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

	public Integer getDismantle() {
		return dismantle;
	}

	public void setDismantle(Integer dismantle) {
		this.dismantle = dismantle;
	}

	/**
	 * Requires seriesNumbers to be non-null; a null value throws NullPointerException. Spaces are
	 * kept: "A1, B2" gives "A1" and " B2". Trailing empty parts are dropped: "A1,B2," gives two
	 * items.
	 */
	public String[] SNToSNArray() {
		return seriesNumbers.split(",");
	}
}
