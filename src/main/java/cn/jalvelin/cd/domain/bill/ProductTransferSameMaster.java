/*
 * A stock move that keeps the goods' price; it inherits every field and toDisp unchanged.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 商品同价调拨
 */
public class ProductTransferSameMaster extends ProductTransferMaster {

	private static final long serialVersionUID = 1L;

}
