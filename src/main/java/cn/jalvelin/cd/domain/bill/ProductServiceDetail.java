/*
 * Holds one line of a repair/after-sales order: the product, unit, quantity, price and money
 * fields, serial numbers, handling employee, warehouse and links to stock rows. It is a plain
 * bean. It holds a back-reference to its ProductServiceMaster, and the master's toDisp copies each
 * line without that link, replacing product, employee and warehouse with their short forms. No
 * value is derived here. Amount, subTotal and costAmount are stored exactly as set, and none is
 * computed from quantity and price.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;

import java.math.BigDecimal;

/**
 * 维修单明细
 */
public class ProductServiceDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Back-reference to the owning order. Display copies drop it, so a copied master and its lines
	 * do not point at each other.
	 */
	private ProductServiceMaster master;
	private Product product;
	/**
	 * Kept as free text beside baseUnitRatio. Nothing here converts between units.
	 */
	private String productUnit;
	private BigDecimal quantity;
	private BigDecimal price;
	private BigDecimal amount;
	private BigDecimal subTotal;
	private BigDecimal costAmount;
	/**
	 * An Integer, so it may be null if it was never set. Callers that scale quantity by it must
	 * handle that.
	 */
	private Integer baseUnitRatio;
	/**
	 * A single String for all serial numbers of the line. No splitting is done in this class.
	 */
	private String seriesNumbers;
	private Boolean isDelivery;	//销售为真，销售退货为假
	private Employee employee;
	private Warehouse warehouse;
	/**
	 * Both stock links are nullable Long ids, and no field here ties them to each other or to
	 * warehouse.
	 */
	private Long stockDetailID;
	private Long stockCommonDetailID;
	private String memos;
	/**
	 * Only a stored number. The class itself never sorts by it.
	 */
	private Integer orders;

	public ProductServiceMaster getMaster() {
		return master;
	}

	public void setMaster(ProductServiceMaster master) {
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

	public BigDecimal getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(BigDecimal subTotal) {
		this.subTotal = subTotal;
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

	public String getSeriesNumbers() {
		return seriesNumbers;
	}

	public void setSeriesNumbers(String seriesNumbers) {
		this.seriesNumbers = seriesNumbers;
	}

	public Boolean getIsDelivery() {
		return isDelivery;
	}

	public void setIsDelivery(Boolean isDelivery) {
		this.isDelivery = isDelivery;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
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
}
