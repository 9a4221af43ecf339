package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.util.Date;
import java.util.List;

public interface BillStatisticsBaseDao<T> extends GenericDao<T> {
    /**
     * startDate is the second argument, after date; keep that order at call sites.
     */
    List<LongBigDecimalVO> sumAmountByDate(Date date, Date startDate);

    List<LongBigDecimalVO> sumCountByDate(Date date, Date startDate);
}
