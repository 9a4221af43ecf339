/*
 * Holds one line of a product exchange bill: the BusinessBillDetail fields plus a back-reference
 * to its ProductExchangeMaster and an Integer direction that may also be null.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 货品调换单明细
 */
public class ProductExchangeDetail extends BusinessBillDetail {

	private static final long serialVersionUID = 1L;

	private ProductExchangeMaster master;
	private Integer direction;	//1 出库, 0 入库

	public ProductExchangeMaster getMaster() {
		return master;
	}

	public void setMaster(ProductExchangeMaster master) {
		this.master = master;
	}

	public Integer getDirection() {
		return direction;
	}

	public void setDirection(Integer direction) {
		this.direction = direction;
	}
}
