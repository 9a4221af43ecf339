/*
 * Declares the accounting-period service over BaseService: reading the current period plus
 * closing, reopening, date checking, initialising and generating periods, the last five each
 * marked @Transactional for Spring.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;

import java.util.Date;

import org.springframework.transaction.annotation.Transactional;

public interface AccountingPeriodService extends BaseService<AccountingPeriod> {
    public AccountingPeriod getCurrentPeriod();

    @Transactional
    public Boolean closePeriod();

    @Transactional
    Boolean reopenPeriod();

    @Transactional
    public Boolean checkDate(Date date);

    @Transactional
    public Boolean initPeriod();

    @Transactional
    public void generatePeriods();
}
