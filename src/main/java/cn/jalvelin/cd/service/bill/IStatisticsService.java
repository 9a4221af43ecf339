package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.vo.ArapSummary;
import cn.jalvelin.cd.vo.BillBaseInfo;
import cn.jalvelin.cd.vo.Detail;
import cn.jalvelin.cd.vo.FundAccountSummary;
import cn.jalvelin.cd.vo.GrossProfitDetail;
import cn.jalvelin.cd.vo.GrossProfitSummary;
import cn.jalvelin.cd.vo.Summary;

import java.util.Date;
import java.util.List;

/**
 * 报表服务
 */
public interface IStatisticsService {
    /**
     * 汇总毛利情况表
     */
    List<GrossProfitSummary> findGrossProfitSummary(Long[] unitsIds, Long[] warehouseIds, Long[] productIds, Long[] typeIds, Date beginDate, Date endDate, String grouping);

    /**
     * 明细毛利情况表
     */
    List<GrossProfitDetail> findGrossProfitDetail(Long[] unitsIds, Long[] warehouseIds, Long[] productIds, Long[] typeIds, Date beginDate, Date endDate);

    /**
     * 按类型查询明细统计表
     */
    List<Detail> findDetail(String type, Long[] unitsIds, Long[] warehouseIds, Long[] productIds, Long[] typeIds, String chargeLeaderId, Date beginDate, Date endDate);

    /**
     * 按类型和分组查询汇总统计表
     */
    List<Summary> findSummary(String type, Long[] unitsIds, Long[] warehouseIds, Long[] productIds, Long[] typeIds, String chargeLeaderId, Date beginDate, Date endDate,String grouping);

    /**
     * 往来对账汇总表
     */
    List<ArapSummary> findARAPSummary(Long[] unitsIds, Date beginDate, Date endDate);

    /**
     * 往来单位对账明细表
     */
    List<BillBaseInfo> findARAPDetail(Long unitsId, Date beginDate, Date endDate);

    /**
     * 资金对账汇总 表
     */
    List<FundAccountSummary> findAccountSummary(Date beginDate, Date endDate);

    /**
     * 资金账号对账明细表
     */
    List<BillBaseInfo> findAccountDetail(Long accountId, Date beginDate, Date endDate);
}
