package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Product bills with reports, quantity totals and grouped sums. sumByDateRange groups over a
 * range. sumByDay covers a single day. Both return LongBigDecimalVO pairs. findStockNumbers
 * returns bare BigDecimal values, not bill objects.
 */
public interface ProductCommonService<T> extends ReportBaseService<T> {
	/**
	 * 根据ID获取主单据
	 * 
	 * @param masterId
	 * @return
	 */
	ProductCommonMaster findCommonById(Long masterId);

	/**
	 * 更新单据中的总数量
	 * 
	 * @param master
	 * @param sumQuantity
	 */
	void updateQuantity(ProductCommonMaster master, BigDecimal sumQuantity);

	/**
	 * 根据过滤条件查询单据
	 * 
	 * @param filter
	 * @return
	 */
	List<T> findByFilter2(HqlQuery filter);

	/**
	 * 根据往来单位、仓库、商品和序列号查询
	 * 
	 * @param unit
	 * @param wh
	 * @param product
	 * @param seriesNo
	 * @return
	 */
	List<BigDecimal> findStockNumbers(BusinessUnits unit, Warehouse wh, Product product, String seriesNo);

	/**
	 * 根据时间范围进行分组统计
	 * 
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	List<LongBigDecimalVO> sumByDateRange(Date beginTime, Date endTime);

	/**
	 * 按天分组
	 * 
	 * @param day
	 * @return
	 */
	List<LongBigDecimalVO> sumByDay(Date day);
}
