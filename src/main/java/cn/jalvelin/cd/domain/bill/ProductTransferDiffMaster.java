/*
 * A stock move where goods change price between warehouses; it inherits every field and toDisp
 * unchanged.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 商品变价调拨
 */
public class ProductTransferDiffMaster extends ProductTransferMaster {

	private static final long serialVersionUID = 1L;

}
