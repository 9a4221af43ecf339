package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.util.Date;
import java.util.List;

public interface BillStatisticsBaseDao<T> extends GenericDao<T> {
    /**
     * Paid amount per fund account of the bills dated in [start, end).
     */
    List<LongBigDecimalVO> sumAmountByDateRange(Date start, Date end);

    /**
     * The same, counting only bills in the states from AUDITING to COMPLETE (no new or discarded
     * bills).
     */
    List<LongBigDecimalVO> sumAmountByStateAndDateRange(Date start, Date end);
}
