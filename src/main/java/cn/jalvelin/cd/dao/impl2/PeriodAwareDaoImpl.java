/*
 * Runs queries, bulk updates and bulk deletes over the entity class returned by getEntityClass(),
 * selecting rows by their accountingPeriod reference, where null marks an entity not yet in any
 * period. releasePeriod and assignUnassigned both go through reassignPeriod, which rewrites one
 * period value to another in a single update. Null arguments switch the HQL to 'is null' tests,
 * since a bound null never matches by equality.
 */
package cn.jalvelin.cd.dao.impl2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.dao3.PeriodAwareDao;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;

import java.util.Date;
import java.util.List;

/**
 * Subclasses fix T, and the entity name in each HQL string comes from getEntityClass().
 */
public abstract class PeriodAwareDaoImpl<T> extends BaseDao<T> implements
		PeriodAwareDao<T> {

	@Override
	public List<T> findUnassignedBetween(Date startDate, Date endDate) {
		StringBuilder hqlBuilder = new StringBuilder("from ")
				.append(getEntityClass().getName())
				.append(" o where o.accountingPeriod is null");
		if (startDate != null && endDate != null && endDate.after(startDate)) {
			hqlBuilder.append(" ");
		}
		return (List<T>) getHibernateTemplate().find(hqlBuilder.toString());
	}

	@Override
	public List<T> findUnassigned() {
		return findUnassignedBetween(null, null);
	}

	@Override
	public List<T> findByPeriod(AccountingPeriod accountingPeriod) {
		StringBuilder hqlBuilder = new StringBuilder("from ")
				.append(getEntityClass().getName())
				.append(" o where o.accountingPeriod = :accountingPeriod");
		// A null period would bind '= null', which matches nothing, so unassigned rows are reached
		// through findUnassigned instead.
		return findByNamedParam(hqlBuilder.toString(), "accountingPeriod",
				accountingPeriod);
	}

	@Override
	public void releasePeriod(AccountingPeriod period) {
		reassignPeriod(null, period);
	}

	@Override
	public void assignUnassigned(AccountingPeriod period) {
		// A null old period takes the 'is null' branch, so only unassigned rows move into the
		// period.
		reassignPeriod(period, null);
	}

	// 将属于oldPeriod（为null时即未加入会计期）的实体改为属于newPeriod
	private void reassignPeriod(AccountingPeriod newPeriod,
			AccountingPeriod oldPeriod) {
		// Null needs 'is null' here because equality against a bound null never matches.
		if (null == oldPeriod) {
			String commonHql = "update " + getEntityClass().getName()
					+ " set accountingPeriod=:newperiod where accountingPeriod is null";
			executeUpdateNamed(commonHql, new String[] { "newperiod" },
					new Object[] { newPeriod });
		} else {
			String commonHql = "update " + getEntityClass().getName()
					+ " set accountingPeriod=:newperiod where accountingPeriod=:oldperiod";
			executeUpdateNamed(commonHql, new String[] { "newperiod",
					"oldperiod" }, new Object[] { newPeriod, oldPeriod });
		}
	}

	@Override
	public void deleteByPeriod(AccountingPeriod period) {
		if (null == period) {
			String commonDeleteHql = "delete " + getEntityClass().getName()
					+ " o where o.accountingPeriod is null";
			executeUpdate(commonDeleteHql);
		} else {
			String commonDeleteHql = "delete " + getEntityClass().getName()
					+ " o where o.accountingPeriod=:period";
			executeUpdateNamed(commonDeleteHql, new String[] { "period" },
					new Object[] { period });
		}
	}

	@Override
	public void deleteExcludingPeriod(AccountingPeriod period) {
		if (null == period) {
			String commonDeleteHql = "delete " + getEntityClass().getName()
					+ " o where o.accountingPeriod is not null";
			executeUpdate(commonDeleteHql);
		} else {
			String commonDeleteHql = "delete " + getEntityClass().getName()
					+ " o where o.accountingPeriod!= :period or o.accountingPeriod is null";
			executeUpdateNamed(commonDeleteHql, new String[] { "period" },
					new Object[] { period });
		}
	}

}
