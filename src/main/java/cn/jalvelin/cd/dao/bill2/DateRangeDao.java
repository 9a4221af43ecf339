/*
 * Generic base that adds two date-range statistics queries to BaseStockMasterDao. Both bind
 * startDate and endDate to HQL strings it inherits, amountsBetweenQuery and
 * amountsBetweenDatesQuery, and return LongBigDecimalVO rows.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.bill.BillStatisticsBaseDao;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.util.Date;
import java.util.List;

public class DateRangeDao<T> extends BaseStockMasterDao<T> implements  BillStatisticsBaseDao<T>{
	@Override
	public List<LongBigDecimalVO> findAmountsBetween(Date start, Date end){
		return findByNamedParam(amountsBetweenQuery, new String[]{"startDate","endDate"},
                new Object[]{start, end});
	}
	@Override
	public List<LongBigDecimalVO> findAmountsBetweenDates(Date start, Date end){
		return findByNamedParam(amountsBetweenDatesQuery, new String[]{"startDate","endDate"},
                new Object[]{start, end});
	}

}
