/*
 * Extends the generic Hibernate DAO with two date-range summary lookups, each binding start and
 * end to the named parameters startDate and endDate of an HQL string.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.util.Date;
import java.util.List;

/**
 * 在HibernateDao的基础上，添加数据区间数据汇总接口 
 */
public class DateRangeSummaryDao<T> extends HibernateDao<T> implements cn.jalvelin.cd.dao.api.DateRangeSummaryDao<T> {

	/**
	 *根据开始结束日期获取单据汇总数据
	 */
	@Override
	public List<LongBigDecimalVO> findSummaryByDateRange(Date start, Date end) {
		// Runs summaryHql over the whole range; the name and value arrays must stay in matching
		// order.
		return findByNamedParam(summaryHql, new String[]{"startDate", "endDate"}, new Object[]{start, end});
	}

	/**
	 * 返回按日的数据
	 */
	@Override
	public List<LongBigDecimalVO> findDailySummaryByDateRange(Date start, Date end) {
		// Same binding, but runs dailySummaryHql for per-day rows.
		return findByNamedParam(dailySummaryHql, new String[]{"startDate", "endDate"}, new Object[]{start, end});
	}

}
