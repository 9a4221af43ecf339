/*
 * Sales bill; its only addition is making newMaster return a fresh ProductDeliveryMaster.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 商品销售
 */
public class ProductDeliveryMaster extends ProductCommonMaster {

	private static final long serialVersionUID = 2902496522256210327L;
	
	@Override
	protected ProductDeliveryMaster newMaster() {
		return new ProductDeliveryMaster();
	}

}
