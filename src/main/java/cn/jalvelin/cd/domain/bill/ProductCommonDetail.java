/*
 * Holds one line of a ProductCommonMaster bill: product, unit, quantity, prices and amounts, links
 * to an order bill and a plan, and plain ids of related stock, retail and member-stock records.
 * The owning master's toDisp copies each line. It swaps product, order bill and plan for their
 * display forms, leaves out the master link, and carries the numeric ids across as values.
 * SNToSNArray turns the stored series-number string into an array.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;

import java.math.BigDecimal;

/**
 * 商品单据明细
 */
public class ProductCommonDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Back-reference to the owning bill; ProductCommonMaster.toDisp holds it back, so the detail
	 * copies it builds have it null.
	 */
	private ProductCommonMaster master;
	private Product product;
	private String productUnit;
	private BigDecimal quantity;
	private BigDecimal price;
	private BigDecimal taxPrice;
	private BigDecimal amount;
	private BigDecimal subTotal;
	private BigDecimal tax;
	private BigDecimal costAmount;
	private BigDecimal paid;
	private BigDecimal returnQuantity;	//已退货数量
	private BigDecimal discountRate;
	private Boolean gift;
	private Integer baseUnitRatio;
	/**
	 * Optional link to an order bill; ProductCommonMaster.toDisp replaces it with the order's
	 * toDisp(false) form, or null when absent.
	 */
	private ProductOrderBillMaster orderBillMaster;
	/**
	 * Optional link to a plan, handled in toDisp the same way as the order bill link.
	 */
	private ProductPlanMaster planMaster;
	private String memos;
	/**
	 * Comma-separated list read by SNToSNArray; it must be non-null before that call.
	 */
	private String seriesNumbers;
	/**
	 * These ids are stored as numbers rather than object references, so display copies carry them
	 * unchanged through the bulk copy.
	 */
	private Long stockDetailID;
	private Long stockCommonDetailID;	//来源单据明细
	private Long productRetailID;
	private Long vipStockId;
	private Boolean vipPrestore;
	private Integer orders;

	public ProductCommonMaster getMaster() {
		return master;
	}

	public void setMaster(ProductCommonMaster master) {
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

	public BigDecimal getCostAmount() {
		return costAmount;
	}

	public void setCostAmount(BigDecimal costAmount) {
		this.costAmount = costAmount;
	}

	public BigDecimal getPaid() {
		return paid;
	}

	public void setPaid(BigDecimal paid) {
		this.paid = paid;
	}

	public BigDecimal getReturnQuantity() {
		return returnQuantity;
	}

	public void setReturnQuantity(BigDecimal returnQuantity) {
		this.returnQuantity = returnQuantity;
	}

	public BigDecimal getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(BigDecimal discountRate) {
		this.discountRate = discountRate;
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

	public ProductOrderBillMaster getOrderBillMaster() {
		return orderBillMaster;
	}

	public void setOrderBillMaster(ProductOrderBillMaster orderBillMaster) {
		this.orderBillMaster = orderBillMaster;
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

	public Long getStockCommonDetailID() {
		return stockCommonDetailID;
	}

	public void setStockCommonDetailID(Long stockCommonDetailID) {
		this.stockCommonDetailID = stockCommonDetailID;
	}

	public Long getProductRetailID() {
		return productRetailID;
	}

	public void setProductRetailID(Long productRetailID) {
		this.productRetailID = productRetailID;
	}

	public Long getVipStockId() {
		return vipStockId;
	}

	public void setVipStockId(Long vipStockId) {
		this.vipStockId = vipStockId;
	}

	public Boolean getVipPrestore() {
		return vipPrestore;
	}

	public void setVipPrestore(Boolean vipPrestore) {
		this.vipPrestore = vipPrestore;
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
		// String.split does not trim and drops trailing empty parts: "A1,A2," gives [A1, A2], "A1,
		// A2" gives A1 and " A2" with a leading space, and an empty string gives one empty
		// element. A null seriesNumbers throws NullPointerException.
		return seriesNumbers.split(",");
	}
}
