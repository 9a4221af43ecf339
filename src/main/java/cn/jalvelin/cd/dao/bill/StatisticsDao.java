package cn.jalvelin.cd.dao.bill;

/**
 * 统计报表DAO (the queries of ReportService, implemented by dao2.ProductStatisticsDao)
 */
public interface StatisticsDao extends ReportService {

}
