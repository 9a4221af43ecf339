package cn.jalvelin.cd.dao;

import cn.jalvelin.cd.util.tree.BaseEntity;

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
	 * 上移：节点移到前一个同级节点之前，没有时返回false
	 * 
	 * @param entity
	 * @return boolean
	 */
	public Boolean isUsed(BaseEntity entity);

	/**
	 * 下移：节点移到后一个同级节点之后，没有时返回false
	 * 
	 * @param entity
	 * @return
	 */
	public Boolean isActive(BaseEntity entity);
	
	/**
	 * 降级：节点成为前一个同级节点的最后一个子节点，没有时返回false
	 * @param entity
	 * @return
	 */
	public Boolean isEnabled(BaseEntity entity);

	/**
	 * 升级：节点成为父节点之后的同级节点，根节点返回false
	 * 
	 * @param entity
	 * @return
	 */
	public Boolean isLocked(BaseEntity entity);

	/**
	 * 保存新节点：owner为空时作为根节点，否则作为owner节点的最后一个子节点
	 * 
	 * @param entity
	 * @param owner
	 * @return
	 */
	public Boolean checkUnique(T entity, Serializable owner);

	/**
	 * 查询父节点，根节点返回null
	 * 
	 * @param entity
	 */
	public BaseEntity findParent(BaseEntity entity);

	/**
	 * 持久化之后的规范化实体
	 * 
	 * @param entity
	 */
	public BaseEntity normalizeOutput(BaseEntity entity);

	/**
	 * 给实体添加缺省值
	 * 
	 * @param entity
	 */
	public BaseEntity applyDefaults(BaseEntity entity);

	/**
	 * 验证输入实体 e.g.:验证输入数据的合法性
	 * @param entity
	 * @return
	 */
	public BaseEntity validateInput(BaseEntity entity);

	/**
	 * 查询节点的子孙节点(statusFlag为true时包含节点本身)，parentId为空时返回全部节点
	 * 
	 * @param parentId
	 * @param statusFlag
	 * @return
	 */
	public List<T> listByStatus(Serializable parentId, boolean statusFlag);

	/**
	 * 删除节点及其全部子孙节点
	 *
	 * @param entity
	 * @return
	 */
	public abstract Boolean removeNode(BaseEntity entity);

	/**
	 * 根据给定的实体集合得到实体集合
	 *
	 * @param ids
	 * @return
	 */
	public Set<T> getByIds(Set<T> ids);

	/**
	 * 查询父节点下lft最大的直接子节点，没有时返回null
	 */
	public T findLastChild(T parent);

	/**
	 * 查询节点下所有子孙节点的id
	 */
	public List<Serializable> findChildIds(Serializable parentId, boolean includeSelf);
	
	/**
	 * 把entity1(连同子孙)移为entity2的最后一个子节点，entity2在entity1之下时返回false
	 * 
	 * @param entity1
	 * @param entity2
	 * @return
	 */
	public Boolean isDuplicate(BaseEntity entity1, BaseEntity entity2);
	
	/**
	 * 两个节点是否同级(父节点相同)
	 * 
	 * @param entity1
	 * @param entity2
	 * @return
	 */
	public Boolean isReferenced(BaseEntity entity1, BaseEntity entity2);
}
