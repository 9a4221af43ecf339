package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;

import java.util.Date;
import java.util.List;

/**
 * 可归属会计期的实体的dao。未归属任何会计期的实体，其accountingPeriod为null。
 */
public interface PeriodAwareDao<T> extends GenericDao<T> {

	/**
	 * 查找所有不属于任何会计期的实体（日期参数不参与过滤）
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List<T> findUnassignedBetween(Date startDate, Date endDate);

	/**
	 * 查找所有不属于任何会计期的实体
	 * 
	 * @return
	 */
	public List<T> findUnassigned();

	/**
	 * 按照会计期查询单据
	 * 
	 * @param AccountingPeriod
	 * @return
	 */
	public List<T> findByPeriod(AccountingPeriod AccountingPeriod);

	/**
	 * 将会计期accountingPeriod中的实体移除会计期。
	 * 
	 * @param accountingPeriod
	 */
	public void releasePeriod(AccountingPeriod accountingPeriod);

	/**
	 * 将未加入会计期的实体加入到会计期newPeriod中。
	 * 
	 * @param newPeriod
	 */
	public void assignUnassigned(AccountingPeriod newPeriod);

	/**
	 * 删除会计期accountingPeriod中的实体（为null时删除未加入会计期的实体）
	 * 
	 * @param accountingPeriod
	 */
	public void deleteByPeriod(AccountingPeriod accountingPeriod);

	/**
	 * 删除所有不属于会计期period的实体
	 * 
	 * @param period
	 */
	public void deleteExcludingPeriod(AccountingPeriod period);

}
