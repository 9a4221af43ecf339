/*
 * Adds two single-master lookups to BillService for ProductChangeCostMaster bills, one by detail
 * id and one by bill number.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductChangeCostMaster;

import java.io.Serializable;

public interface ProductChangeCostService extends BillService<ProductChangeCostMaster> {

	ProductChangeCostMaster findChangeCostByDetailId(Serializable detailId);

	/**
	 * 根据单据号获取主记录对象
	 * 
	 * @param billNo
	 * @return
	 */
	ProductChangeCostMaster findByBillNo(String billNo);
}
