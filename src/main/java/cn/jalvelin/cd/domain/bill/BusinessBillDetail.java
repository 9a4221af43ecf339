/*
 * Holds the line data shared by business bill lines: the product, how much of it, its amount and
 * cost amount, its row number, and the plan bill and order bill it may be tied to. It is abstract
 * and only stores values; nothing is computed or copied here.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;

import java.math.BigDecimal;

/**
 * 业务单据明细
 */
public abstract class BusinessBillDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	protected Product product;
	protected BigDecimal quantity;
	protected BigDecimal amount;
	protected BigDecimal costAmount;
	/**
	 * Links to a plan bill and an order bill as full master objects. Either stays null when the
	 * line is not tied to one.
	 */
	protected ProductPlanMaster planMaster;
	protected ProductOrderBillMaster orderBillMaster;
	/**
	 * Stock detail reference, kept as a bare id rather than an object.
	 */
	protected Long stockDetailID;
	protected Integer orders;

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

	public BigDecimal getCostAmount() {
		return costAmount;
	}

	public void setCostAmount(BigDecimal costAmount) {
		this.costAmount = costAmount;
	}

	public ProductPlanMaster getPlanMaster() {
		return planMaster;
	}

	public void setPlanMaster(ProductPlanMaster planMaster) {
		this.planMaster = planMaster;
	}

	public ProductOrderBillMaster getOrderBillMaster() {
		return orderBillMaster;
	}

	public void setOrderBillMaster(ProductOrderBillMaster orderBillMaster) {
		this.orderBillMaster = orderBillMaster;
	}

	public Long getStockDetailID() {
		return stockDetailID;
	}

	public void setStockDetailID(Long stockDetailID) {
		this.stockDetailID = stockDetailID;
	}

	public Integer getOrders() {
		return orders;
	}

	public void setOrders(Integer orders) {
		this.orders = orders;
	}
}
