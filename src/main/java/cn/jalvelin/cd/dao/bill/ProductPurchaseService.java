/*
 * Extends ProductCommonService for ProductPurchaseMaster bills. Its extra filter query returns
 * ProductCommonMaster rather than the bound type.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.util.List;

public interface ProductPurchaseService extends ProductCommonService<ProductPurchaseMaster> {
	/**
	 * 根据过滤条件查询单据
	 * 
	 * @param filter
	 * @return
	 */
	List<ProductCommonMaster> findByFilter3(HqlQuery filter);
}
