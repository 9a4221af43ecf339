/*
 * Declares a report contract that stands alone and extends no DAO. Gross profit, detail and
 * summary reports filter on id arrays for products, units, product types and warehouses within a
 * time range. The receivables, payables and arapPeriods methods yield PeriodARAP rows for a list
 * of business units, and billInfoByUnit covers one unit. detailReport and summaryReport here take
 * opType first and order the id arrays as ids, unitsIds, prodTypeIds, whIds, which differs from
 * the same-named ReportBaseService methods.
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

public interface ReportService {
	List<GrossProfitSummary> grossProfitSummary(Long[] ids, Long[] prodTypeIds, Long[] whIds, Long[] unitIds, Date beginTime, Date endTime, String opType);

	List<GrossProfitDetail> grossProfitDetail(Long[] ids, Long[] prodTypeIds, Long[] whIds, Long[] unitIds, Date beginTime, Date endTime);

	List<Detail> detailReport(String opType, Long[] ids, Long[] unitsIds, Long[] prodTypeIds, Long[] whIds, String remark, Date beginTime, Date endTime);

	List<Summary> summaryReport(String opType, Long[] ids, Long[] unitsIds, Long[] prodTypeIds, Long[] whIds, String filter, Date beginTime, Date endTime, String type);

	List<Map<String, Object>> arapSummaryMap(Long[] ids, Date beginTime, Date endTime);

	List<PeriodARAP> receivables(List<BusinessUnits> buList, Date beginTime, Date endTime);

	List<PeriodARAP> payables(List<BusinessUnits> buList, Date beginTime, Date endTime);

	List<PeriodARAP> arapPeriods(List<BusinessUnits> units, Date beginTime, Date endTime);

	List<BillBaseInfo> billInfoByUnit(BusinessUnits unit, Date beginTime, Date endTime);
}
