/*
 * Holds one serial-numbered item's record: its product and warehouse, the stock-in and stock-out
 * bill rows and bill types that moved it, the times of those moves, a state flag and a retail-use
 * flag. It is a plain bean that keeps no rules between its fields. toDisp is the only logic: it
 * gives a detached copy for display, and the product and warehouse are shortened only when detail
 * is asked for.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.util.Date;

/**
 * 商品序列号
 */
public class ProductSeriesNumber extends IdModel implements DispAware<ProductSeriesNumber> {

	private static final long serialVersionUID = 1L;

	/**
	 * The full product object. toDisp with detail swaps it for product.toDisp(false) in the copy.
	 */
	private Product product;
	private Warehouse warehouse;
	private String seriesNumber;		//序列号
	/**
	 * Pairs with inType, and stockOutID pairs with outType. An id alone does not say which bill
	 * table it points into; the type does.
	 */
	private Long stockInID;				//入库单据明细ID
	private Long stockOutID;			//出库单据明细ID
	private Integer inType;				//入库单据类型
	private Integer outType;			//出库单据类型
	/**
	 * 1 = in stock, 0 = released (retail), -1 = out of stock.
	 */
	private Integer state;
	/**
	 * Set independently of stockOutTime. Nothing here checks their order against state.
	 */
	private Date stockInTime;
	private Date stockOutTime;
	private Boolean retailUse;			//零售出库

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

	public String getSeriesNumber() {
		return seriesNumber;
	}

	public void setSeriesNumber(String seriesNumber) {
		this.seriesNumber = seriesNumber;
	}

	public Long getStockInID() {
		return stockInID;
	}

	public void setStockInID(Long stockInID) {
		this.stockInID = stockInID;
	}

	public Long getStockOutID() {
		return stockOutID;
	}

	public void setStockOutID(Long stockOutID) {
		this.stockOutID = stockOutID;
	}

	public Integer getInType() {
		return inType;
	}

	public void setInType(Integer inType) {
		this.inType = inType;
	}

	public Integer getOutType() {
		return outType;
	}

	public void setOutType(Integer outType) {
		this.outType = outType;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Date getStockInTime() {
		return stockInTime;
	}

	public void setStockInTime(Date stockInTime) {
		this.stockInTime = stockInTime;
	}

	public Date getStockOutTime() {
		return stockOutTime;
	}

	public void setStockOutTime(Date stockOutTime) {
		this.stockOutTime = stockOutTime;
	}

	public Boolean getRetailUse() {
		return retailUse;
	}

	public void setRetailUse(Boolean retailUse) {
		this.retailUse = retailUse;
	}

	/**
	 * Builds a display copy; with detail, product and warehouse in their short forms, otherwise
	 * both are left null.
	 */
	@Override
	public ProductSeriesNumber toDisp(boolean withDetail) {
		ProductSeriesNumber productSeriesNumber = new ProductSeriesNumber();
		// Copies every other property, state and the ids included, so the two objects share no
		// mutable reference fields. The two named properties are skipped here, which is why the
		// no-detail copy leaves them null.
		BeanCopyUtil.copyProperties(this, productSeriesNumber, "product", "warehouse");
		if (withDetail) {
			// The null checks let a serial number with no product or warehouse loaded still
			// produce a copy, with those fields null, rather than throw.
			productSeriesNumber.setProduct(product == null ? null : product.toDisp(false));
			productSeriesNumber.setWarehouse(warehouse == null ? null : warehouse.toDisp(false));
		}
		return productSeriesNumber;
	}
}
