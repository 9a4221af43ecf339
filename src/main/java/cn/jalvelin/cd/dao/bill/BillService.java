package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.util.Date;
import java.util.List;

/**
 * Common bill queries. findByFilter, findAllByFilter and findPagedByFilter all build HQL from an
 * HqlQuery but return different scopes. Only findPagedByFilter is limited to the current page.
 */
public interface BillService<T> extends GenericDao<T> {

	/**
	 * 根据查询对象编制HQL语句的结果查询单据
	 * 
	 * @param filter
	 * @return
	 */
	List<T> findByFilter(HqlQuery filter);

	/**
	 * 根据查询对象编制HQL语句的结果查询全部单据
	 * 
	 * @param filter
	 * @return
	 */
	List<T> findAllByFilter(HqlQuery filter);

	/**
	 * 根据时间范围查单据
	 * 
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	List<T> findByDateRange(Date beginTime, Date endTime);

	/**
	 * 根据状态统计单据
	 * 
	 * @param state
	 * @return
	 */
	Long countByState(State... state);

	/**
	 * 统计未完成的单据
	 * 
	 * @return
	 */
	public Long countUnfinished();

	/**
	 * 根据状态统计单据，草稿
	 * 
	 * @return
	 */
	public Long countDraft();

	/**
	 * 根据过滤条件获取需要分页的单据，最终返回的是当前页的单据
	 * 
	 * @param filter
	 * @return
	 */
	List<T> findPagedByFilter(HqlQuery filter);

	/**
	 * 根据指定过滤条件获取下一单据号
	 * 
	 * @param filter
	 * @return
	 */
	String nextNoByFilter(HqlQuery filter);

	/**
	 * 根据单据ID和时间范围查询单据
	 * 
	 * @param id
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	List<T> findByIdAndDateRange(Long id, Date beginTime, Date endTime);

	/**
	 * Bills paid through one fund account over [beginTime, endTime).
	 */
	List<T> findByAccount(Long accountId, Date beginTime, Date endTime);

	/**
	 * 往来单位的未结金额(arap - paidArap), 单据日期在endDate之前
	 */
	List<LongBigDecimalVO> sumArapByUnit(Date endDate);
}
