/*
 * Holds one line of a ProductOrderBillMaster: product, unit, ordered and completed quantities,
 * prices, amounts, an optional plan link and a transient complete flag. The owning order's toDisp
 * copies each line without its orderBillMaster link and with product and plan replaced by their
 * display forms.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;

import java.math.BigDecimal;

/**
 * 商品订单明细
 */
public class ProductOrderBillDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The back-reference is named orderBillMaster, not master, so ProductOrderBillMaster.toDisp
	 * excludes it under that name.
	 */
	private ProductOrderBillMaster orderBillMaster;
	private Product product;
	private String productUnit;
	private BigDecimal quantity;
	private BigDecimal completeQuantity;	//已执行数量
	private BigDecimal price;
	private BigDecimal taxPrice;
	private BigDecimal amount;
	private BigDecimal subTotal;
	private BigDecimal tax;
	/**
	 * A Boolean object, so gift can be null as well as true or false.
	 */
	private Boolean gift;
	private Integer baseUnitRatio;
	/**
	 * Optional plan link; display copies hold its toDisp(false) form, or null.
	 */
	private ProductPlanMaster planMaster;
	private String memos;
	private Integer orders;

	/**
	 * Marked transient, so default Java serialization skips it and a deserialized line reads
	 * false; being a primitive it starts false, never null.
	 */
	private transient boolean complete;

	public ProductOrderBillMaster getOrderBillMaster() {
		return orderBillMaster;
	}

	public void setOrderBillMaster(ProductOrderBillMaster orderBillMaster) {
		this.orderBillMaster = orderBillMaster;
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

	public BigDecimal getCompleteQuantity() {
		return completeQuantity;
	}

	public void setCompleteQuantity(BigDecimal completeQuantity) {
		this.completeQuantity = completeQuantity;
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

	public ProductPlanMaster getPlanMaster() {
		return planMaster;
	}

	public void setPlanMaster(ProductPlanMaster planMaster) {
		this.planMaster = planMaster;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public Integer getOrders() {
		return orders;
	}

	public void setOrders(Integer orders) {
		this.orders = orders;
	}

	/**
	 * Not persisted: set while the order is being completed by a bill.
	 */
	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}
