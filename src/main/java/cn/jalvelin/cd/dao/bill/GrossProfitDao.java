/*
 * Declares the queries behind the gross profit report. Three finders filter by arrays of brand,
 * type, product and unit ids between a start and end date, and also by year, and two of them also
 * filter by bill type. The profit detail finder filters by bill, detail, customer and business ids
 * instead. Other methods return per-period receivable, payable and balance rows for lists of
 * business units, and basic bill info for one customer.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.sys.PeriodARAP;
import cn.jalvelin.cd.vo.BillBaseInfo;
import cn.jalvelin.cd.vo.Detail;
import cn.jalvelin.cd.vo.GrossProfitDetail;
import cn.jalvelin.cd.vo.GrossProfitSummary;
import cn.jalvelin.cd.vo.Summary;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 该dao用于返回毛利表中需要的信息
 */

public interface GrossProfitDao {
    // 查询毛利汇总信息
    List<GrossProfitSummary> findGrossProfitSummary(Long[] brandIds, Long[] typeIds, Long[] productIds,
                                                    Long[] unitIds, Date startDate, Date endDate,
                                                    String year);

    // 查询毛利明细
    List<GrossProfitDetail> findGrossProfitDetail(Long[] billIds, Long[] billDetailIds,
                                                  Long[] customerIds, Long[] businessIds,
                                                  Date startDate, Date endDate);

    // 根据查询条件获取明细
    List<Detail> findDetail(String year, Long[] brandIds, Long[] typeIds, Long[] productIds,
                            Long[] unitIds, String billType, Date startDate, Date endDate);

    // 根据查询条件获取汇总信息
    List<Summary> findSummary(String year, Long[] brandIds, Long[] typeIds, Long[] productIds,
                              Long[] unitIds, String billType, Date startDate, Date endDate,
                              String groupBy);

    /**
     * Summary rows as String-keyed maps, filtered only by unit ids and dates.
     */
    List<Map<String, Object>> findSummaryMaps(Long[] unitIds, Date startDate, Date endDate);

    List<PeriodARAP> findReceivables(List<BusinessUnits> customers, Date startDate, Date endDate);

    /**
     * Takes vendors, where receivables and balances take customers.
     */
    List<PeriodARAP> findPayables(List<BusinessUnits> vendors, Date startDate, Date endDate);

    List<PeriodARAP> findBalances(List<BusinessUnits> customers, Date startDate, Date endDate);

    List<BillBaseInfo> findBillBaseInfos(BusinessUnits customer, Date startDate, Date endDate);
}
