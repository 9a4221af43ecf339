package cn.jalvelin.cd.core;

import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface GenericDao<T> {

	/**
	 * 插入实体
	 * @param entity
	 * @return 插入成功之后给entity指定的id值
	 */
	@Transactional
	public Long insert(T entity);

	/**
	 * 根据id删除实体
	 * 
	 * @param id
	 */
	@Transactional
	public void deleteById(Long id);

	/**
	 * 删除多个实体
	 * 
	 * @param keys
	 */
	@Transactional
	public void delete(String keys);

	/**
	 * 根据keys更新字段值
	 * 
	 * @param keys
	 * @throws Exception
	 */
	@Transactional
	public void updateByKeys(String keys,String value)throws Exception;

	/**
	 * 更新实体
	 * 
	 * @param entity
	 */
	@Transactional
	public void update(T entity);

	/**
	 * 根据id获取实体
	 * 
	 * @param id
	 */
	public T getById(Serializable id);
	
	/**
	 * Single entity looked up by its code.
	 */
	public T getByCode(String code);

	/**
	 * 获取所有的对象
	 */
	public List<T> getAll();

	/**
	 * 分页查询
	 * 
	 * @param hqlQuery
	 */
	public Pager<T> findPage(HqlQuery hqlQuery);

	/**
	 * 查询集合
	 * 
	 * @param hqlQuery
	 */
	public List<T> findList(HqlQuery hqlQuery);

	/**
	 * Runs the HQL text with positional params and returns an untyped list.
	 */
	public List executeQuery(String hqlQuery, String alias, Object... params);

	/**
	 * 根据名称定义的查询
	 * 
	 * @param promptName
	 */
	public List findByName(String promptName);

	/**
	 * 查询唯一对象
	 * 
	 * @param hqlQuery
	 */
	public T findOne(HqlQuery hqlQuery);

	/**
	 * 查询第一个
	 * 
	 * @param hqlQuery
	 */
	public T findFirst(HqlQuery hqlQuery);

	/**
	 * 获取当前时间
	 */
	public Timestamp getCurrentTimestamp();

	/** 根据前缀生成编号 */
	public String generateNo(String prefix);

}
