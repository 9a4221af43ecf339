/*
 * Holds a goods-exchange bill: outgoing and incoming warehouses, return and fill price
 * differences, the linked product master's ID and the list of exchange details. toDisp builds a
 * separate display copy in which each warehouse, the employee and each detail's product are
 * reduced with toDisp(false). Detail copies have their master link set to null, so the result has
 * no reference back to a bill.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.util.BeanCopyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 货品调换单
 */
public class ProductExchangeMaster extends BusinessBillMaster {

	private static final long serialVersionUID = 1L;
	protected Warehouse outWarehouse;
	protected Warehouse inWarehouse;
	private BigDecimal retPriceDiff;
	private BigDecimal fillPriceDiff;
	private Long productCommonMasterID;
	/**
	 * Public and non-final, so callers can replace the list without going through setDetails.
	 */
	public List<ProductExchangeDetail> details = new ArrayList<ProductExchangeDetail>();

	public ProductExchangeMaster() {
		super();
	}
	
	/**
	 * Writes item and billDate straight into the protected fields inherited from BillBase.
	 */
	public ProductExchangeMaster(String item, Warehouse outWarehouse,
			Warehouse inWarehouse, Date billDate, Long productCommonMasterID) {
		super();
		this.item = item;
		this.outWarehouse = outWarehouse;
		this.inWarehouse = inWarehouse;
		this.billDate = billDate;
		this.productCommonMasterID = productCommonMasterID;
	}

	public Warehouse getOutWarehouse() {
		return outWarehouse;
	}

	public void setOutWarehouse(Warehouse outWarehouse) {
		this.outWarehouse = outWarehouse;
	}

	public Warehouse getInWarehouse() {
		return inWarehouse;
	}

	public void setInWarehouse(Warehouse inWarehouse) {
		this.inWarehouse = inWarehouse;
	}

	public BigDecimal getRetPriceDiff() {
		return retPriceDiff;
	}

	public void setRetPriceDiff(BigDecimal retPriceDiff) {
		this.retPriceDiff = retPriceDiff;
	}

	public BigDecimal getFillPriceDiff() {
		return fillPriceDiff;
	}

	public void setFillPriceDiff(BigDecimal fillPriceDiff) {
		this.fillPriceDiff = fillPriceDiff;
	}

	public Long getProductCommonMasterID() {
		return productCommonMasterID;
	}

	public void setProductCommonMasterID(Long productCommonMasterID) {
		this.productCommonMasterID = productCommonMasterID;
	}

	public List<ProductExchangeDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ProductExchangeDetail> details) {
		this.details = details;
	}

	@Override
	public ProductExchangeMaster toDisp(boolean withDetail) {
		ProductExchangeMaster master = new ProductExchangeMaster();
		// These three are excluded so the copy does not share them with the original; each is set
		// below in reduced form or as null.
		BeanCopyUtil.copyProperties(this, master, new String[]{"inWarehouse", "outWarehouse", "employee"});
		master.setInWarehouse(inWarehouse == null ? null : inWarehouse
				.toDisp(false));
		master.setOutWarehouse(outWarehouse == null ? null : outWarehouse
				.toDisp(false));
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		if (withDetail) {
			// Reads from the copy just filled in, so this step works on whatever details
			// BeanCopyUtil placed there.
			List<ProductExchangeDetail> sourceDetails = master.getDetails();
			List<ProductExchangeDetail> details = new ArrayList<ProductExchangeDetail>(sourceDetails.size());
			for (int i = 0, size = sourceDetails.size(); i < size; i++) {
				ProductExchangeDetail masterdetail = new ProductExchangeDetail();
				BeanCopyUtil.copyProperties(sourceDetails.get(i), masterdetail, new String[]{"master"});
				// Cuts the back-reference to the bill, so the display tree has no cycle.
				masterdetail.setMaster(null);
				// Every detail is assumed to have a product; a null product throws
				// NullPointerException here.
				masterdetail.setProduct(masterdetail.getProduct().toDisp(false));
				details.add(masterdetail);
			}
			master.setDetails(details);
		} else {
			// Without detail the list is empty, not null, so callers can iterate it either way.
			master.setDetails(new ArrayList<ProductExchangeDetail>());
		}
		return master;
	}

}
