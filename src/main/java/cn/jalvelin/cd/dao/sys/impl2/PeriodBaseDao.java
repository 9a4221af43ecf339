/*
 * Holds the opening-balance logic shared by entities that carry an accountingPeriod property,
 * where a null period marks rows still being entered. initPeriod and closePeriod move rows between
 * a given period and the null state through one bulk-update helper. reopenPeriod and rollForward
 * bulk-delete rows by period. Each statement names the concrete entity class at run time, so
 * subclasses share these queries by fixing the type parameter.
 */
package cn.jalvelin.cd.dao.sys.impl2;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;

import java.util.Date;
import java.util.List;

//期初录入基类
public abstract class PeriodBaseDao<T> extends BaseDao<T> implements
		cn.jalvelin.cd.dao.sys.PeriodBaseDao<T> {

	// 查询尚未指定会计期间的数据，日期参数目前不影响查询条件
	@Override
	public List<T> findByDateRange(Date startDate, Date endDate) {
		// The entity name is taken from the concrete class, so the same query text serves every
		// subclass.
		StringBuilder hqlBuilder = new StringBuilder("from ").append(
				getEntityClass().getName()).append(
				" o where o.accountingPeriod is null");
		if (startDate != null && endDate != null && endDate.after(startDate)) {
			hqlBuilder.append(" ");
		}
		return this.getHibernateTemplate().find(hqlBuilder.toString());
	}

	// 查询尚未指定会计期间的全部数据
	@Override
	public List<T> findAllPeriods() {
		// Both dates are null, so the query covers every row that has no period.
		return this.findByDateRange(null, null);
	}

	// 指定会计期间录入的期初分录
	@Override
	public List<T> findByPeriod(AccountingPeriod accountingPeriod) {
		// Rows with a null period never equal the parameter, so unassigned rows are not returned
		// here.
		StringBuilder hqlBuilder = new StringBuilder("from ").append(
				getEntityClass().getName()).append(
				" o where o.accountingPeriod = :accountingPeriod");
		return this.findByNamedParam(hqlBuilder.toString(), "accountingPeriod",
				accountingPeriod);
	}

	/**
	 * Example: initPeriod(P) turns rows tagged P back into null-period rows, so findAllPeriods
	 * returns them again.
	 */
	@Override
	public void initPeriod(AccountingPeriod period) {
		// 把 accountingPeriod = period 的数据的会计期间设置为 null
		this.updatePeriod(null, period);
	}

	/**
	 * closePeriod(P) stamps every null-period row with P, undoing the effect of initPeriod.
	 */
	@Override
	public void closePeriod(AccountingPeriod period) {
		// 把 accountingPeriod 为 null 的数据的会计期间设置为 period
		this.updatePeriod(period, null);
	}

	// 公共的更新方法。
	private void updatePeriod(AccountingPeriod newPeriod,
			AccountingPeriod oldPeriod) {
		// 公共的hql语句,为不确定类型o，加上字符串串
		if (null == oldPeriod) {
			// 原会计期间为空
			String commonHql = "update " + getEntityClass().getName()
					+ " set accountingPeriod=:newperiod"
					+ " where accountingPeriod is null";
			// A bulk HQL update writes straight to the database and does not change entities
			// already loaded in the session.
			executeHqlWithParams(commonHql, new String[] { "newperiod" },
					new Object[] { newPeriod });
		} else {
			// 原会计期间为指定值
			String commonHql = "update " + getEntityClass().getName()
					+ " set accountingPeriod=:newperiod"
					+ " where accountingPeriod=:oldperiod";
			// Parameter names and values are passed as parallel arrays and must stay in the same
			// order.
			executeHqlWithParams(commonHql, new String[] { "newperiod", "oldperiod" },
					new Object[] { newPeriod, oldPeriod });
		}
	}

	// 删除指定会计期间的数据；period 为 null 时删除未指定会计期间的数据
	@Override
	public void reopenPeriod(AccountingPeriod period) {
		// A null period deletes the unassigned rows, the ones still being entered.
		if (null == period) {
			String commonDeleteHql = "delete " + getEntityClass().getName()
					+ " o where o.accountingPeriod is null";
			executeHql(commonDeleteHql);
		} else {
			String commonDeleteHql = new StringBuilder().append("delete ")
					.append(getEntityClass().getName()).append(
							" o where o.accountingPeriod=:period").toString();
			executeHqlWithParams(commonDeleteHql, new String[] { "period" },
					new Object[] { period });
		}

	}

	// 删除会计期间不是指定期间的数据；period 为 null 时删除所有已指定会计期间的数据
	@Override
	public void rollForward(AccountingPeriod period) {
		// With a period given, rows of every other period are removed; '!=' against a parameter is
		// never true for a null period, so unassigned rows survive.
		if (null == period) {
			String commonDeleteHql = "delete " + getEntityClass().getName()
					+ " o where o.accountingPeriod is not null";
			executeHql(commonDeleteHql);
		} else {
			String commonDeleteHql = new StringBuilder().append("delete ")
					.append(getEntityClass().getName()).append(
							" o where o.accountingPeriod!= :period").toString();
			executeHqlWithParams(commonDeleteHql, new String[] { "period" },
					new Object[] { period });
		}
	}
}
