package cn.jalvelin.cd.dao.bill2;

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
 * 报表查询接口
 */
public interface ProfitReportDao {

    // 毛利汇总
    List<GrossProfitSummary> queryGrossProfitSummary(
            Long[] oids, Long[] wids, Long[] pids, Long[] tids,
            Date start, Date end, String state);

    // 毛利明细
    List<GrossProfitDetail> queryGrossProfitDetail(
            Long[] oids, Long[] wids, Long[] pids, Long[] tids,
            Date start, Date end);

    // 明细
    List<Detail> queryDetail(
            String billType, Long[] oids, Long[] wids, Long[] pids, Long[] tids,
            String sortField, Date start, Date end);

    // 汇总
    List<Summary> querySummary(
            String billType, Long[] oids, Long[] wids, Long[] pids, Long[] tids,
            String state, Date start, Date end, String orderType);

    // 往来单位汇总
    List<ArapSummary> queryArapSummary(
            Long[] ccids, Date start, Date end);

    // 按客户单位查询单据
    List<BillBaseInfo> queryBillInfosByCustomer(
            Long cid, Date start, Date end);

    // 资金账户汇总
    List<FundAccountSummary> queryFundAccountSummary(
            Date start, Date end);

    // 按供应商查询单据
    List<BillBaseInfo> queryBillInfosBySupplier(
            Long sid, Date start, Date end);
}
