package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.bill.BillService;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.util.state.StateManager;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单据DAO的基类: 按查询对象, 日期范围和状态查单据.
 * The bill entity is the one named by getEntityClass(); its fields item, billDate and state are
 * used.
 */
public abstract class AbstractReportService<T> extends BaseDao<T> implements BillService<T> {

	/** The states from AUDITING to COMPLETE: the bills the fund account and AR/AP sums count */
	protected static final List<State> POSTED_STATES = Arrays.asList(State.AUDITING, State.AUDITFAIL, State.AUDITED,
			State.PROCESS, State.SUSPEND, State.STOP, State.COMPLETE);

	/** Fund account sums of the bills dated in [startDate, endDate) */
	protected String dateRangeHql = "select new cn.jalvelin.cd.vo.LongBigDecimalVO(o.fundAccount.id,sum(o.paid)) from "
			+ getEntityClass().getName()
			+ " o where o.billDate >=:startDate and o.billDate <:endDate and o.state in (:state) group by o.fundAccount";

	/** Fund account sums of the bills dated before endDate */
	protected String dateHql = "select new cn.jalvelin.cd.vo.LongBigDecimalVO(o.fundAccount.id,sum(o.paid)) from "
			+ getEntityClass().getName() + " o where o.billDate <:endDate and o.state in (:state) group by o.fundAccount";

	/**
	 * The bills still open (state AUDITED, PROCESS or SUSPEND) that match the filter.
	 */
	@Override
	public List<T> findByFilter(HqlQuery filter) {
		HqlQuery query = applyQuery(filter);
		QueryGroup group = new QueryGroup();
		group.getRules().add(new QueryRule("state", FieldOperation.in, StateManager.getUnCompleteStates()));
		query.getQueryGroup().getGroups().add(group);
		return findByQuery(query);
	}

	/**
	 * All bills that match the filter.
	 */
	@Override
	public List<T> findAllByFilter(HqlQuery filter) {
		return findByQuery(filter);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> findByDateRange(Date beginTime, Date endTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		String hql = "from " + getEntityClass().getName() + " o where 1=1";
		if (beginTime != null) {
			hql += " and o.billDate >=:beginTime";
			params.put("beginTime", beginTime);
		}
		if (endTime != null) {
			hql += " and o.billDate <:endTime";
			params.put("endTime", endTime);
		}
		return findListByMap(hql, params);
	}

	@Override
	public Long countByState(State... state) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("states", Arrays.asList(state));
		Object count = findUnique("select count(*) from " + getEntityClass().getName()
				+ " o where o.state in (:states)", params);
		return count == null ? 0L : ((Number) count).longValue();
	}

	@Override
	public Long countUnfinished() {
		return countByState(StateManager.getUnCompleteStates().toArray(new State[0]));
	}

	@Override
	public Long countDraft() {
		return countByState(State.NEW);
	}

	/**
	 * The current page of the bills that match the filter.
	 */
	@Override
	public List<T> findPagedByFilter(HqlQuery filter) {
		return pageByQuery(filter).getRows();
	}

	/**
	 * The greatest bill number among the bills that match the filter.
	 */
	@Override
	public String nextNoByFilter(HqlQuery filter) {
		HqlQuery query = applyQuery(filter);
		query.setOrderField("item");
		query.setOrderType(HqlQuery.DESC);
		List<T> bills = findByQuery(query);
		return bills.isEmpty() ? null : ((cn.jalvelin.cd.domain.bill.BillBase<?>) bills.get(0)).getItem();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> findByIdAndDateRange(Long id, Date beginTime, Date endTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("beginTime", beginTime);
		params.put("endTime", endTime);
		return findListByMap("from " + getEntityClass().getName()
				+ " o where o.id =:id and o.billDate >=:beginTime and o.billDate <:endTime", params);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> findByAccount(Long accountId, Date beginTime, Date endTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		params.put("beginTime", beginTime);
		params.put("endTime", endTime);
		params.put("states", POSTED_STATES);
		return findListByMap("from " + getEntityClass().getName()
				+ " o where o.fundAccount.id =:accountId and o.billDate >=:beginTime and o.billDate <:endTime"
				+ " and o.state in (:states)", params);
	}

	/**
	 * The open amount (arap - paidArap) per business unit of the bills dated before endDate, in
	 * the states from AUDITING to COMPLETE.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<LongBigDecimalVO> sumArapByUnit(Date endDate) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("endDate", endDate);
		params.put("states", POSTED_STATES);
		return findListByMap("select new cn.jalvelin.cd.vo.LongBigDecimalVO(o.businessUnit.id,sum(o.arap-coalesce(o.paidArap,0))) from "
				+ getEntityClass().getName()
				+ " o where o.billDate <:endDate and o.state in (:states) group by o.businessUnit", params);
	}
}
