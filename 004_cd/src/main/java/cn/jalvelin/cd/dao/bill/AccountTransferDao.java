package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.bill.AccountTransferMaster;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.util.Date;
import java.util.List;

public interface AccountTransferDao extends GenericDao<AccountTransferMaster> {
    /**
     * Begin then end, unlike BillStatisticsBaseDao's sums.
     */
    List<LongBigDecimalVO> sumAmountByDateRange(Date begin, Date end);

    List<LongBigDecimalVO> sumCountByDateRange(Date begin, Date end);

    List<AccountTransferMaster> findTransfers(Long accountId, Date beginDate, Date endDate);

    /**
     * Same date window as findTransfers, keyed by unit id instead of account id.
     */
    List<AccountTransferMaster> findTransfersByUnit(Long unitId, Date beginDate, Date endDate);
}
