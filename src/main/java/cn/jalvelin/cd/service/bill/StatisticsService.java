package cn.jalvelin.cd.service.bill;

/**
 * 统计报表服务 (the reports of ReportService, implemented by service.bill2.StatisticsServiceImpl)
 */
public interface StatisticsService extends ReportService {

}
