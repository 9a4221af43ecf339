package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.AccountTransferMaster;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.util.Date;
import java.util.List;

public interface AccountTransferDao extends BillService<AccountTransferMaster> {
    /**
     * Money transferred into each account (detail inAmount per inAccount) over [begin, end).
     */
    List<LongBigDecimalVO> sumTransferIn(Date begin, Date end);

    /**
     * Money transferred out of each account (master amount per fundAccount) over [begin, end).
     */
    List<LongBigDecimalVO> sumTransferOut(Date begin, Date end);

    /**
     * Transfers with a detail into the account.
     */
    List<AccountTransferMaster> findTransferIn(Long accountId, Date beginDate, Date endDate);

    /**
     * Transfers out of the account.
     */
    List<AccountTransferMaster> findTransferOut(Long accountId, Date beginDate, Date endDate);

    /**
     * Transfers out of or into one of the accounts.
     */
    List<AccountTransferMaster> findByIds(Long[] accountIds);
}
