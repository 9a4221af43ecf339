/*
 * Holds one line of a ProductRetailMaster: product, unit, quantity, prices, amounts, gift flag,
 * base-unit ratio, a vipStockId and a comma-separated series-number string. SNToSNArray splits
 * that string into an array.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;

import java.math.BigDecimal;

/**
 * 商品零售明细
 */
public class ProductRetailDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Back-reference to the owning sale; ProductRetailMaster.toDisp holds it back, so line copies
	 * have it null.
	 */
	private ProductRetailMaster master;
	private Product product;
	private String productUnit;
	private BigDecimal quantity;
	private BigDecimal price;
	private BigDecimal taxPrice;
	private BigDecimal amount;
	private BigDecimal subTotal;
	private BigDecimal tax;
	/**
	 * A Boolean object, so gift may be null as well as true or false.
	 */
	private Boolean gift;
	private Integer baseUnitRatio;
	private Long vipStockId;	//使用的会员存货
	/**
	 * Must be set before SNToSNArray is called, which throws NullPointerException on null.
	 */
	private String seriesNumbers;
	private Integer orders;

	public ProductRetailMaster getMaster() {
		return master;
	}

	public void setMaster(ProductRetailMaster master) {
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

	public BigDecimal getTaxPrice() {
		return taxPrice;
	}

	public void setTaxPrice(BigDecimal taxPrice) {
		this.taxPrice = taxPrice;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(BigDecimal subTotal) {
		this.subTotal = subTotal;
	}

	public BigDecimal getTax() {
		return tax;
	}

	public void setTax(BigDecimal tax) {
		this.tax = tax;
	}

	public Boolean getGift() {
		return gift;
	}

	public void setGift(Boolean gift) {
		this.gift = gift;
	}

	public Integer getBaseUnitRatio() {
		return baseUnitRatio;
	}

	public void setBaseUnitRatio(Integer baseUnitRatio) {
		this.baseUnitRatio = baseUnitRatio;
	}

	public Long getVipStockId() {
		return vipStockId;
	}

	public void setVipStockId(Long vipStockId) {
		this.vipStockId = vipStockId;
	}

	public String getSeriesNumbers() {
		return seriesNumbers;
	}

	public void setSeriesNumbers(String seriesNumbers) {
		this.seriesNumbers = seriesNumbers;
	}

	public Integer getOrders() {
		return orders;
	}

	public void setOrders(Integer orders) {
		this.orders = orders;
	}

	/**
	 * The comma-separated series numbers as an array.
	 */
	public String[] SNToSNArray() {
		// Splits on commas only, with no trimming, and String.split drops trailing empty parts:
		// "S1,S2" and "S1,S2," both give two entries, "S1,,S2" gives three with an empty middle
		// one, and an empty string gives one empty entry.
		return seriesNumbers.split(",");
	}
}
