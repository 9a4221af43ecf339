package cn.jalvelin.cd.dao;

import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;

/**
 * 泛型顶层通用接口，通常以实体实例作为入参或者结果集
 * 
 * @param <T> 实体类型
 */

public interface GenericDao<T> {


    /**
     * 清除缓存
     */
	public abstract void clearCache();

	/**
     * 清除缓存-从一级缓存（Session）中删除实体对象
     * 
     * @param entity
     */
    public abstract void evict(T entity);

	/**
	 * 删除实体对象
	 * 
	 * @param entity
	 */
	public abstract void delete(T entity);

	/**
	 * 使用HQL语句直接删除对象
	 * 
	 * @param hql
	 * @param params
	 *            参数列表
	 */
    public abstract void delete(String hql, Object[] params);

	/**
	 * 根据命名参数 更新实体对象
	 * 
	 * @param hql
	 */
    public abstract void updateByNamedParamArray(String hql, String paramName, Object[] values);

	/**
	 * 执行HQL更新语句
	 * 
	 * @param hql
	 */
	public abstract void executeUpdate(String hql);

	/**
	 * 根据命名参数更新
	 * 
	 * @param paramMap
	 * @param hql
	 */
	public abstract void updateByNamedParamMap(String hql, Map<String, Object> paramMap);

	/**
	 * 根据对象查询条件删除
	 *
	 * @param objectQuery
	 */
	public abstract void deleteByQuery(ObjectQuery objectQuery);

	/**
	 * 根据对象查询规则 得到查询结果
	 * 
	 * @param objectQuery
	 * @return
	 */
	public abstract List<T> findByQuery(ObjectQuery objectQuery);

	/**
	 * 根据Criteria查询表达式 得到查询结果
	 * 
	 * @param detachedCriteria
	 * @return
	 */
	public abstract List<T> findByCriteria(DetachedCriteria detachedCriteria);

	/**
	 * 根据Criteria得到对象
	 * 
	 * @param detachedCriteria
	 * @return
	 */
	public abstract T uniqueByCriteria(DetachedCriteria detachedCriteria);

	/**
	 * 根据hql得到查询结果
	 *
	 * @param hql
	 * @return 如果是对象查询，返回对象实体，否则返回记录
	 */
	public abstract List findByHql(String hql);

	/**
	 * 根据hql语句 和可变参数列表得到查询结果
	 * 
	 * @param values
	 * @return 如果是对象查询，返回对象实体，否则返回记录
	 */
	public abstract List findByHqlArgs(String hql, Object... values);

	/**
	 * 根据hql语句和命名参数 得到唯一查询结果
	 *
	 * @param hql
	 * @param paramValueMap
	 * @return
	 */
    public abstract Object uniqueByHql(String hql, Map<String, Object> paramValueMap);

	/**
	 * 根据hql语句，以及命名参数 得到查询的数量结果
	 * 
	 * @param values
	 * @return
	 */
    public abstract Long countByNamedParam(String hql, String param, Object values);

	/**
	 * 根据hql语句，以及命名参数 得到查询结果
	 * 
	 * @param hql
	 * @param values
	 * @return
	 */
    public abstract List findByNamedParam(String hql, String param, Object values);

	/**
	 * 根据 命名参数： 可变参数 得到查询结果
	 * 
	 * @param values
	 * @return
	 */
    public abstract List findByNamedParam(String hql, String[] param, Object[] values);

	/**
	 * 根据hql得到查询结果
	 * 
	 * @param hql
	 * @param paramValueMap
	 * @return 如果是对象查询，返回对象实体，否则返回记录
	 */
    public abstract List findByHqlAndParams(String hql, Map<String, Object> paramValueMap);

	/**
	 * 根据条件 得到对象
	 * 
	 * @param objectQuery
	 * @return
	 */
	public abstract T uniqueByQuery(ObjectQuery objectQuery);

	/**
	 * 根据分页查询条件查询到分页结果
	 * 
	 * @param objectQuery
	 *            ：分页查询条件
	 * @return
	 */
	public abstract Pager<T> pageByQuery(ObjectQuery objectQuery);

	/**
	 * 根据分页查询条件查询到分页结果
	 * 
	 * @param objectQuery
	 *            ：分页查询条件
	 * @param sortOrder
	 * @return
	 */
	public abstract Pager<T> pageByQuerySorted(ObjectQuery objectQuery, String sortOrder);


	/**
	 * 获取所有对象实体
	 * 
	 * @return
	 */
	public abstract List<T> getAll();

	/**
	 * 根据id实体对象
	 * 
	 * @param id
	 * @return
	 */
    public abstract T getById(Serializable id);

	/**
	 * 根据ObjectQuery对象 得到查询数据的统计数量
	 * 
	 * @param objectQuery
	 * @return
	 */
	public abstract Long countByQuery(ObjectQuery objectQuery);

	/**
	 * 得到当前数据库系统时间
	 * 
	 * @return
	 */
	public abstract Timestamp currentDatabaseTime();

	/**
	 * 保存实体对象
	 * 
	 * @param entity
	 * @return
	 */
	public abstract Serializable save(T entity);

	/**
	 * 持久化实体对象： 根据实体id，更新到数据库
	 * 
	 * @param entity
	 */
	public abstract void update(T entity);

	/**
	 * 得到泛型的类型
	 * 
	 * @return
	 */
	public abstract Class<T> getEntityClass();

	/**
	 * 根据命名参数 更新实体对象
	 *
	 * @param hql
	 */
    public abstract void updateByNamedParams(String hql, String[] param, Object[] values);

	/**
	 * 根据查询条件查询到结果
	 * 
	 * @param objectQuery
	 *            查询条件
	 * @param isLazy
	 *            是否存在延迟关联的关联对象
	 * @return
	 */
	public abstract List findByQueryFlagged(ObjectQuery objectQuery, boolean isLazy);

	/**
	 * 根据一个实体对象示例
	 * 返回多个对象列表
	 *
	 * @param entity
	 * @return
	 */
	public abstract List<T> findByExample(T entity);

    void flush();
}
