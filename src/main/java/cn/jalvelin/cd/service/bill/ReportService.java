/*
 * Report contract: summary and detail reports over bills, mostly filtered by arrays of unit, fund
 * account, warehouse and product ids and a date range. Unlike the bill services it extends
 * nothing, and it returns report value objects rather than entities.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.vo.ArapSummary;
import cn.jalvelin.cd.vo.BillBaseInfo;
import cn.jalvelin.cd.vo.Detail;
import cn.jalvelin.cd.vo.FundAccountSummary;
import cn.jalvelin.cd.vo.GrossProfitDetail;
import cn.jalvelin.cd.vo.GrossProfitSummary;
import cn.jalvelin.cd.vo.ReportArapDetailModel;
import cn.jalvelin.cd.vo.ReportArapSummaryModel;
import cn.jalvelin.cd.vo.ReportDetailModel;
import cn.jalvelin.cd.vo.ReportGrossProfitDetailModel;
import cn.jalvelin.cd.vo.ReportGrossProfitModel;
import cn.jalvelin.cd.vo.Summary;

import java.util.Date;
import java.util.List;

//@formatter:off
/**
 * 报表服务接口
 */
//@formatter:on
public interface ReportService {

	/**
	 * Returns a raw List, so the element type is unchecked and callers must cast.
	 */
	List arapSummaryByCustomer(Long[] unitIds, Long[] payAccountIds, Long[] warehouseIds, Long[] productIds, Date beginDate, Date endDate, String accountType);

	/**
	 * Same parameters and raw return as arapSummaryByCustomer.
	 */
	List arapSummaryBySupplier(Long[] unitIds, Long[] payAccountIds, Long[] warehouseIds, Long[] productIds, Date beginDate, Date endDate, String accountType);

	/**
	 * The grouping is passed as a plain string.
	 */
	List<GrossProfitSummary> grossProfitSummaryReport(Long[] unitIds, Long[] payAccountIds, Long[] warehouseIds, Long[] productIds, Date beginDate, Date endDate,
			String grouping);

	/**
	 * Same filters as grossProfitSummaryReport, without grouping.
	 */
	List<GrossProfitDetail> grossProfitDetailReport(Long[] unitIds, Long[] payAccountIds, Long[] warehouseIds, Long[] productIds, Date beginDate, Date endDate);

	/**
	 * Same filters as grossProfitDetailReport, returning detail models.
	 */
	List<ReportGrossProfitDetailModel> grossProfitDetailByItem(Long[] unitIds, Long[] payAccountIds, Long[] warehouseIds, Long[] productIds, Date beginDate, Date endDate);

	/**
	 * Takes one customer id, not id arrays.
	 */
	List<BillBaseInfo> queryBillsByCustomer(Long customerId, Date beginDate, Date endDate);

	/**
	 * Filters only by fund account ids and dates.
	 */
	List<FundAccountSummary> fundAccountSummary(Long[] payAccountIds, Date beginDate, Date endDate);

	/**
	 * The product type comes as a string item here, ahead of the id arrays.
	 */
	List<Detail> detailReport(String productTypeItem, Long[] unitIds, Long[] payAccountIds, Long[] warehouseIds, Long[] productIds, String grouping, Date beginDate,
			Date endDate);

	/**
	 * Same parameters as detailReport plus a trailing sale string.
	 */
	List<Summary> summaryReport(String productTypeItem, Long[] unitIds, Long[] payAccountIds, Long[] warehouseIds, Long[] productIds, String grouping, Date beginDate,
			Date endDate, String sale);

	/**
	 * Takes BusinessUnits objects rather than ids.
	 */
	List<ArapSummary> arapSummaryByUnits(List<BusinessUnits> unitsList, Date beginDate, Date endDate);

	/**
	 * Employee counterpart of queryBillsByCustomer.
	 */
	List<BillBaseInfo> queryBillsByEmployee(Long employeeId, Date beginDate, Date endDate);

	/**
	 * Filters by unit ids and dates only.
	 */
	List<ReportArapDetailModel> arapDetailReport(Long[] unitIds, Date beginDate, Date endDate);

	/**
	 * Same parameters as grossProfitSummaryReport, returning ReportGrossProfitModel rows.
	 */
	List<ReportGrossProfitModel> grossProfitByItemReport(Long[] unitIds, Long[] payAccountIds, Long[] warehouseIds, Long[] productIds, Date beginDate, Date endDate,
			String grouping);

	// 按仓库的明细报表
	List<ReportDetailModel> detailReportByWarehouse(Long[] unitId, Long[] fundAccountId, Long[] warehouseId, Long[] productTypeId, Date beginDate, Date endDate);

	// 按商品的明细报表
	List<ReportDetailModel> detailReportByProduct(Long[] unitId, Long[] fundAccountId, Long[] warehouseId, Long[] productTypeId, Date beginDate, Date endDate);

	// 往来对账统计
	List<ReportArapSummaryModel> arapSummaryReport(Long[] unitId, Date beginDate, Date endDate);

	// 按期间的往来对账统计
	List<ReportArapSummaryModel> arapSummaryByPeriod(Long[] unitId, Date beginDate, Date endDate);

	// 按期间的往来单位明细
	List<ReportArapDetailModel> arapDetailByPeriod(Long[] unitIds, Date beginDate, Date endDate);

}
