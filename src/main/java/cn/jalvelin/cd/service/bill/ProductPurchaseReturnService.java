/*
 * Purchase return bill service that adds a cancel by id.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;

import org.springframework.transaction.annotation.Transactional;

//@formatter:off
/**
 * 采购退货
 */
//@formatter:on
public interface ProductPurchaseReturnService extends ProductBillService<ProductPurchaseReturnMaster> {

	/**
	 * Runs in a Spring transaction; takes an int id, unlike the Long ids elsewhere.
	 */
	@Transactional
	void cancelById(int id);
}
