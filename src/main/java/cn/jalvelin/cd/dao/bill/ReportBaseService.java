package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.vo.ReportArapDetailModel;
import cn.jalvelin.cd.vo.ReportArapSummaryModel;
import cn.jalvelin.cd.vo.ReportDetailModel;
import cn.jalvelin.cd.vo.ReportGrossProfitDetailModel;
import cn.jalvelin.cd.vo.ReportGrossProfitModel;
import cn.jalvelin.cd.vo.Summary;

import java.util.Date;
import java.util.List;

/**
 * Reports shared by bill types. Id arrays filter by product, type, warehouse and unit, and two
 * Dates bound the range.
 */
public interface ReportBaseService<T> extends BillService<T> {
	/**
	 * 获取毛利报表
	 * 
	 * @param ids 商品
	 * @param prodTypeIds 商品类别
	 * @param whIds 仓库
	 * @param unitIds 往来单位
	 * @param beginTime 开始时间
	 * @param endTime 结束时间
	 * @param opType
	 * @return
	 */
	List<ReportGrossProfitModel> grossProfitReport(Long[] ids, Long[] prodTypeIds, Long[] whIds, Long[] unitIds, Date beginTime, Date endTime, String opType);

	/**
	 * 获取毛利明细报表
	 * 
	 * @param ids 商品
	 * @param prodTypeIds 商品类别
	 * @param whIds 仓库
	 * @param unitIds 往来单位
	 * @param beginTime 开始时间
	 * @param endTime 结束时间
	 * @return
	 */
	List<ReportGrossProfitDetailModel> grossProfitDetailReport(Long[] ids, Long[] prodTypeIds, Long[] whIds, Long[] unitIds, Date beginTime, Date endTime);

	/**
	 * 根据过滤条件获取汇总报表
	 * 
	 * @param whIds 仓库
	 * @param prodIds 商品
	 * @param typeIds 商品类别
	 * @param unitsIds 往来单位
	 * @param beginTime 开始时间
	 * @param endTime 结束时间
	 * @param type 分组类型
	 * @return
	 */
	List<Summary> summaryReport(Long[] whIds, Long[] prodIds, Long[] typeIds, Long[] unitsIds, Date beginTime, Date endTime, String type);

	/**
	 * 根据过滤条件获取明细报表
	 * 
	 * @param whIds
	 * @param prodIds
	 * @param typeIds
	 * @param unitsIds
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	List<ReportDetailModel> detailReport(Long[] whIds, Long[] prodIds, Long[] typeIds, Long[] unitsIds, Date beginTime, Date endTime);

	/**
	 * 获取时间范围内的应收款汇总
	 * 
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	List<ReportArapSummaryModel> receivableSummaryReport(Date beginTime, Date endTime);

	/**
	 * 获取时间范围内的应付款汇总
	 * 
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	List<ReportArapSummaryModel> payableSummaryReport(Date beginTime, Date endTime);

	/**
	 * 获取指定往来单位在时间范围内的应收款明细
	 * 
	 * @param ids
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	List<ReportArapDetailModel> receivableDetailReport(Long[] ids, Date beginTime, Date endTime);

	/**
	 * 获取指定往来单位在时间范围内的应付款明细
	 * 
	 * @param ids
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	List<ReportArapDetailModel> payableDetailReport(Long[] ids, Date beginTime, Date endTime);
}
