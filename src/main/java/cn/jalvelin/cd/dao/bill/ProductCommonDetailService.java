/*
 * Adds a quantity total per stock detail id and a single-detail lookup to GenericDao for
 * ProductCommonDetail rows.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;

import java.math.BigDecimal;

public interface ProductCommonDetailService extends GenericDao<ProductCommonDetail> {

	/**
	 * 统计指定库存明细对应的数量合计
	 * 
	 * @param stockDetailId
	 * @return
	 */
	BigDecimal sumQuantityByStockDetail(Long stockDetailId);

	/**
	 * 取得从表记录
	 * 
	 * @param id
	 * @return
	 */
	ProductCommonDetail findDetailById(Long id);
}
