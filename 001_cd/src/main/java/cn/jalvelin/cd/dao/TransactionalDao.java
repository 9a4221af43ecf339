package cn.jalvelin.cd.dao;

import cn.jalvelin.cd.util.model.Entity;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Spring applies transactions to these methods only on calls that pass through the bean's proxy. A
 * call from one method of the implementation to another on the same object does not start a new
 * transaction.
 */
@Transactional
public interface TransactionalDao<T> extends GenericDao<T> {

	/**
	 * 检测实体是否合法-通常封装了业务的约束条件 e.g.,库存水位大于下限等
	 * 
	 * @param entity
	 * @return boolean
	 */
	public Boolean checkAllowed(Entity entity);

	/**
	 * 检测实体是否满足业务，可以进行移除操作 e.g.,授权最后一个管理员角色 不可删除，某些状态可进行的操作
	 * 
	 * @param entity
	 * @return
	 */
	public Boolean checkRemovable(Entity entity);
	
	/**
	 * 某些状态可进行的操作
	 * @param entity
	 * @return Boolean.TRUE 可编辑操作
	 */
	public Boolean checkEditable(Entity entity);

	/**
	 * 检测实体是否满足业务，可以进行删除操作 e.g.,某些状态可进行的操作
	 * 
	 * @param entity
	 * @return
	 */
	public Boolean checkDeletable(Entity entity);

	/**
	 * 检测实体在所有者范围内
	 * 
	 * @param entity
	 * @param owner
	 * @return
	 */
	public Boolean checkOwnership(T entity, Serializable owner);

	/**
	 * 装载后的规范化之后的实体
	 * 
	 * @param entity
	 */
	public Entity normalizeInput(Entity entity);

	/**
	 * 持久化之后的规范化实体
	 * 
	 * @param entity
	 */
	public Entity normalizeOutput(Entity entity);

	/**
	 * 给实体添加缺省值
	 * 
	 * @param entity
	 */
	public Entity applyDefaults(Entity entity);

	/**
	 * 验证输入实体 e.g.:验证输入数据的合法性
	 * @param entity
	 * @return
	 */
	public Entity validateInput(Entity entity);

	/**
	 * 查询实体所承载的细化实体
	 * 
	 * @param parentId
	 * @param statusFlag
	 * @return
	 */
	public List<T> findChildren(Serializable parentId, boolean statusFlag);

	/**
	 * 审核、授权业务状态{用于确认处理等业务流程}
	 *
	 * @param entity
	 * @return
	 */
	public abstract Boolean checkStatus(Entity entity);

	/**
	 * 根据给定的实体集合得到实体集合
	 *
	 * @param ids
	 * @return
	 */
	public Set<T> getByIds(Set<T> ids);
	
	/**
	 * 检测两个实体的组合是否合法-通常封装了业务的约束条件
	 * 
	 * @param entity1
	 * @param entity2
	 * @return
	 */
	public Boolean checkCombination(Entity entity1, Entity entity2);
	
	/**
	 * 检测两个实体是否合法-通常封装了业务的约束条件
	 * 
	 * @param entity1
	 * @param entity2
	 * @return
	 */
	public Boolean checkPairRange(Entity entity1, Entity entity2);
}
