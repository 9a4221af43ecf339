package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;

import java.util.Date;

/**
 * Besides generic CRUD, this tracks the fixed "initPeriod" and the single period with state 1.
 */
public interface AccountingPeriodDao extends GenericDao<AccountingPeriod> {

    /**
     * 查找当前可用的期间。 只有唯一一个可用期间时返回该期间，否则返回null。
     *
     * @return 唯一可用的期间，或者null
     */
    AccountingPeriod findActivePeriod();

    void createDefaultPeriod();

    AccountingPeriod createInitPeriod(Date date);

    AccountingPeriod findLatestBefore(Date startBillTime);

    AccountingPeriod findInitPeriod();

}
