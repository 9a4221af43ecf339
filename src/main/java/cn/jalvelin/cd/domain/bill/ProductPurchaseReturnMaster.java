/*
 * Purchase-return bill; its only addition is making newMaster return a fresh
 * ProductPurchaseReturnMaster.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 商品采购退货单
 */
public class ProductPurchaseReturnMaster extends ProductCommonMaster {

	private static final long serialVersionUID = 1L;

	@Override
	protected ProductPurchaseReturnMaster newMaster() {
		return new ProductPurchaseReturnMaster();
	}

}
