/*
 * Records the opening stock of one product in one warehouse: quantity, amount, unit and serial
 * numbers, plus the accounting period once it is set. The two value constructors differ only in
 * whether a warehouse is given. The unit, serial numbers and period stay null until their setters
 * run. toDisp builds a fresh record and copies everything except product and warehouse. It then
 * puts in each reference's toDisp(false) form, and a null product or warehouse stays null.
 */
package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.math.BigDecimal;

/**
 * 仓库中商品的期初库存
 */
public class PeriodStock extends IdModel implements DispAware<PeriodStock> {

	private static final long serialVersionUID = 1L;

	private Product product;
	private Warehouse warehouse;
	/**
	 * Null until the system is opened; then the period the stock belongs to.
	 */
	private AccountingPeriod accountingPeriod;
	/**
	 * Unlike product and warehouse, the unit is a plain string, and no constructor sets it.
	 */
	private String productUnit;		//单位
	private BigDecimal quantity;		//数量
	private BigDecimal amount;		//金额
	/**
	 * Serial numbers entered with the opening stock, separated by commas.
	 */
	private String seriesNumbers;

	public PeriodStock() {
	}

	/**
	 * The warehouse stays null with this constructor, and toDisp then leaves it null in the copy
	 * as well.
	 */
	public PeriodStock(Product product, BigDecimal quantity, BigDecimal amount) {
		this.product = product;
		this.quantity = quantity;
		this.amount = amount;
	}

	public PeriodStock(Product product, Warehouse warehouse, BigDecimal quantity, BigDecimal amount) {
		this.product = product;
		this.warehouse = warehouse;
		this.quantity = quantity;
		this.amount = amount;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public AccountingPeriod getAccountingPeriod() {
		return accountingPeriod;
	}

	public void setAccountingPeriod(AccountingPeriod accountingPeriod) {
		this.accountingPeriod = accountingPeriod;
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

	public String getSeriesNumbers() {
		return seriesNumbers;
	}

	public void setSeriesNumbers(String seriesNumbers) {
		this.seriesNumbers = seriesNumbers;
	}

	/**
	 * Returns a new copy with product and warehouse in their display forms.
	 */
	@Override
	public PeriodStock toDisp(boolean withDetail) {
		PeriodStock periodStock = new PeriodStock();
		// Both references are excluded by name so that the next two lines alone decide them, each
		// reduced to its display form or left null.
		BeanCopyUtil.copyProperties(this, periodStock, "product", "warehouse");
		periodStock.setProduct(product == null ? null : product.toDisp(false));
		periodStock.setWarehouse(warehouse == null ? null : warehouse.toDisp(false));
		return periodStock;
	}
}
