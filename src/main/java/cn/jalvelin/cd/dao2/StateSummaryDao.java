package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.bill.BillStatisticsBaseDao;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.util.Date;
import java.util.List;

/**
 * Summaries bind named parameters into sumHql and sumByStateHql, which each subclass sets.
 */
public class StateSummaryDao<T> extends ReportServiceImpl<T> implements BillStatisticsBaseDao<T> {

    /**
     * Sums per id over [:startDate, :endDate); sumByStateHql also binds :state.
     */
    protected String sumHql;
    protected String sumByStateHql;

    @Override
    public List<LongBigDecimalVO> sumAmountByDateRange(Date start, Date end) {
        // The names startDate and endDate must match the named parameters in sumHql.
        return findByNamedParam(sumHql, new String[]{"startDate", "endDate"}, new Object[]{start, end});
    }

    /**
     * 按状态统计
     */
    State[] STATES = new State[]{State.AUDITING, State.AUDITFAIL, State.AUDITED, State.PROCESS, State.SUSPEND, State.STOP, State.COMPLETE};
    /**
     * Name under which the STATES array is bound, and it must match sumByStateHql.
     */
    String STATE_KEY = "state";

    @Override
    public List<LongBigDecimalVO> sumAmountByStateAndDateRange(Date start, Date end) {
        return findByNamedParam(sumByStateHql, new String[]{"startDate", "endDate", STATE_KEY},
                new Object[]{start, end, STATES});
    }

}
