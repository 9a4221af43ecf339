package cn.jalvelin.cd.dao;

import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;

/**
 * 数据访问层接口
 * @param <T> 实体类型
 */
public interface GenericDao<T> {
	
	/**
	 * 清除Hibernate缓存
	 */
	void clearCache();

	/**
	 * 清除指定实体的缓存
	 */
	void evict(T entity);
	
	/**
	 * 删除对象
	 * 
	 * @param entity 实体 
	 */
	void delete(T entity);
	
	/**
	 * 按hql语句删除实体。
	 * @param hql
	 * @param params
	 */
	void delete(String hql, Object[] params);
	
	/**
	 * 根据指定字段更新
	 */
	void executeUpdateWithParam(String hql, String name, Object[] id);

	/**
	 * 更新实体
	 * @param hql 语句
	 */
	void executeUpdate(String hql);
	
	/** 
     * 通过HQL语句按参数执行更新
     * @param updateHql HQL语句
     * @param params 参数
     */
	void executeUpdateByMap(String updateHql, Map<String,Object> params);
	
	/**
	 * Readies the query for this DAO's entity (jqGrid filter values converted to the property
	 * types) and returns it.
	 */
	HqlQuery applyQuery(HqlQuery query);
	
	/**
	 * 按指定的查询条件进行查询
	 * @param query
	 * @return 实例集合
	 */
	List<T> findByQuery(HqlQuery query);
	
	/**
     * 根据一组条件进行查询
     * @param criteria
     * @return 满足条件指定条件的对象
     */
	List<T> findByCriteria(DetachedCriteria criteria);

	/**
	 * 功能描述：根据一组条件进根查询唯一对象
	 * @param dc
	 * @return
	 */
	T findUniqueByCriteria(DetachedCriteria dc);

	/** 
     * 通过hql获取对象列表
     * @param queryHql 语句
     * @return 返回结果对象列表
     */
	List findByHql(String queryHql);
	
	/**
	 * Returns a raw List, so callers cast the elements to whatever the select clause produces.
	 */
	List findByParams(String queryHql, Object... values);
	
	

	/**
	 * 查询唯一对象
	 * 
	 */
	Object findUnique(String hql, Map<String,Object> params);
	
	/**
	 * Returns Long, the type an HQL count yields; the implementations here also cast findUnique
	 * results to Long for counts.
	 */
	Long countByNamedParam(String hql, String param, Object value);
	
	/**
	 * 按指定参数查询列表
	 * @param hql
	 * @param param
	 * @param value
	 * @return 实例集合
	 */
	List findByNamedParam(String hql, String param,Object value);
	
	/**
	 * 按指定参数列表，查询列表
	 * @param hql
	 * @param param
	 * @param value
	 * @return 实例集合
	 */
	List findByNamedParam(String hql, String[] param,Object[] value);
	
	/**
	 * 通过Map获取对象集合
	 * 
	 */
	List findListByMap(String hql, Map<String,Object> params);
	
	/**
	 * 通过Query对象得到一个实体
	 * @param query
	 * @return
	 */
	T findUniqueByQuery(HqlQuery query);
	
	/**
	 * 按指定的查询条件，按默认规则排序进行查询
	 * @param query
	 * @return 分页对象
	 */
	Pager<T> pageByQuery(HqlQuery query);
	
	/**
	 * 按指定的查询条件，按指定的规则排序进行查询
	 * @param query
	 * @param sort
	 * @return 分页对象
	 */
	Pager<T> pageByQueryOrdered(HqlQuery query, String sort) ;

	/**
	 * 获取全部实体集合
	 * @return 实体集合 
	 */
	List<T> getAll();
	
	/**
	 * 根据ID，获取实体
	 */
	T findById(Serializable id);
	
	/**
	 * 按指定的查询条件进行查询总数。
	 * @param queryHql
	 * @return
	 */
	Long countByQuery(HqlQuery queryHql);
	
	/**
	 * 返回服务器时间
	 * @return
	 */
	Timestamp currentTimestamp();
	
	/**
	 * 保存新增的实体
	 * @param entity 等待保存的实体
	 */
	Serializable save(T entity);
	
	/**
	 * 更新指定的实体
	 * @param entity 等待更新的实体
	 */
	void update(T entity);
	
	
	/**
     * 按指定的条件更新数据
     * @param updateHql
     * @param names
     * @param values
     */
    void executeUpdateNamed(String updateHql, String[] names, Object[] values);
	
	
	/**
	 * 按指定的查询条件进行查询
	 * @param queryHql
	 * @param flag
	 * @return
	 */
    List findByQueryFlag(HqlQuery queryHql, boolean flag);
	
	/**
	 * 获取实体的Class对象
	 * @return
	 */
	Class<T> getEntityClass();
	
	/**
     * 根据查询条件检索实体
     * @param t 实体对象
     * @return 实体列表
     */
    List<T> findByExample(final T t);

	void flush();

	/**
	 * The HQL is taken whole with no parameters, so any values must already be written into the
	 * text.
	 */
	T findUniqueByHql(String hql);
	
	/**
	 * Takes the same parameterless HQL as findUniqueByHql but reports only whether a match exists.
	 */
	boolean existsByHql(String hql);
}
