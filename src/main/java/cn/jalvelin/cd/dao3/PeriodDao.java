/*
 * Generic contract for per-period records of type T. It offers lookups by date range, by period or
 * across all periods, plus bulk operations that delete, generate, lock and unlock the records of
 * one period.
 */
package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;

import java.util.Date;
import java.util.List;

public interface PeriodDao<T> extends GenericDao<T> {

    List<T> findByDateRange(Date startDate, Date endDate);

    List<T> findAllPeriods();

    /**
     * Returns the T records tied to the given period.
     */
    List<T> findByPeriod(AccountingPeriod accountingPeriod);

    /**
     * 删除声明的期间内的所有PeriodXXX对象。
     *
     * @param accountingPeriod 要删除掉账期的期间对象。
     */
    void deleteByPeriod(AccountingPeriod accountingPeriod);

    /**
     * 基数生成某期间的PeriodXXX对象数据。
     *
     * @param accountingPeriod 要生成基数的期间对象。
     */
    void generateForPeriod(AccountingPeriod accountingPeriod);

    /**
     * 把period PeriodXXX数据标记为加锁，表示该期间已不能再修改。
     */
    void lockByPeriod(AccountingPeriod accountingPeriod);

    /**
     * 解锁period的PeriodXXX数据，表示当前有该期间修改是合法的。
     */
    void unlockByPeriod(AccountingPeriod accountingPeriod);

}
