/*
 * Cost change bill service with a lookup by bill number.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductChangeCostMaster;

//@formatter:off
/**
 * 成本调整接口
 */
//@formatter:on
public interface ProductChangeCostService extends BillService<ProductChangeCostMaster> {

	/**
	 * Takes the bill number string, not the numeric id.
	 */
	ProductChangeCostMaster findByNo(String changeItemNo);

}
