/*
 * Declares a generic data-access contract for an entity type T on top of BaseDao. It adds Boolean
 * checks over QueryParam search conditions, methods that take one QueryParam and return another, a
 * save that takes an entity together with a Serializable, a tree-node lookup by a Serializable key
 * and a flag, and a bulk refresh over a Set. The interface fixes only these signatures; how
 * matching works is left to each implementation.
 */
package cn.jalvelin.cd.dao;

import cn.jalvelin.cd.util.param.QueryParam;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface TreeDao<T> extends BaseDao<T>{
	/**
	 * 匹配全部条件
	 *
	 * @param searchModel
	 * @param copySearchModel
	 * @return
	 */
	public Boolean matchesAll(QueryParam searchModel, QueryParam copySearchModel);
	/**
	 * 匹配任何条件
	 *
	 * @param searchModel
	 * @param copySearchModel
	 * @return
	 */
	public Boolean matchesAny(QueryParam searchModel, QueryParam copySearchModel);
	/**
	 * 判断对象是否属于当前节点的子节点
	 *
	 * @param searchModel
	 * @return
	 */
	public Boolean matchesQuery(QueryParam searchModel);
	/**
	 * 是否存在相匹配的值
	 *
	 * @param searchModel
	 * @return
	 */
	public Boolean hasAnyMatch(QueryParam searchModel);
	/**
	 * 根据搜索條件获取唯一匹配
	 *
	 * @param searchModel
	 * @return
	 */
	public Boolean matchesExactly(QueryParam searchModel);

	public Boolean hasRecords(QueryParam searchModel);

	public Boolean save(T searchModel,Serializable copySearchModel);

	/**
	 * Each of the four QueryParam methods returns a QueryParam, so callers can pass one method's
	 * result straight into the next.
	 */
	public QueryParam toQueryParam(QueryParam searchModel);

	public QueryParam copyQuery(QueryParam searchModel);

	public QueryParam normalizeQuery(QueryParam searchModel);

	public QueryParam withPaging(QueryParam searchModel);

	public List<T>findTreeNodes(Serializable searchModel, boolean copySearchModel);

	public Boolean isUnique(QueryParam searchModel);

	public Set<T>refreshAll(Set<T>searchModel);
}
