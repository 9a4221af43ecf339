/*
 * Assembly and dismantling bill that inherits every field and method of ProductTransferMaster
 * unchanged.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 商品组装拆卸
 */
public class ProductDismantleMaster extends ProductTransferMaster {

	private static final long serialVersionUID = 1L;

}
