/*
 * Sales return bill service that adds a cancel by id.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;

import org.springframework.transaction.annotation.Transactional;

//@formatter:off
/**
 * 商品销售退货服务
 */
//@formatter:on
public interface ProductDeliveryReturnService extends ProductBillService<ProductDeliveryReturnMaster> {

	/**
	 * Runs in a Spring transaction; the id is an int, unlike the Long ids used elsewhere.
	 */
	@Transactional
	void cancelById(int id);
}
