/*
 * Sales-return bill; its only addition is making newMaster return a fresh
 * ProductDeliveryReturnMaster.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 销售退货单
 */
public class ProductDeliveryReturnMaster extends ProductCommonMaster {

	private static final long serialVersionUID = 1L;

	@Override
	protected ProductDeliveryReturnMaster newMaster() {
		return new ProductDeliveryReturnMaster();
	}

}
