package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.TransactionalDao;
import cn.jalvelin.cd.domain.sys.ActionResource;

import java.util.List;

public interface ActionResourceDao extends TransactionalDao<ActionResource> {

	/**
	 * 判断是否存在和action相同的资源
	 * 
	 * @param actionResource
	 * @return
	 */
	boolean exists(ActionResource actionResource);

	/**
	 * 使用元资源的唯一键(链接地址)查找元资源实体
	 * 
	 * @param linkAddress
	 * @return
	 */
	ActionResource findByLinkAddress(String linkAddress);

	/**
	 * 根据权限等级和是否可用获取元资源实体数组
	 * 
	 * @param reslevel
	 * @param enable
	 * @return
	 */
	List<ActionResource> findByTypeAndEnabled(Integer reslevel, Boolean enable);

	/**
	 * 根据状态查找元资源
	 * 
	 * @param status
	 * @return
	 */
	List<ActionResource> findByEnabled(Boolean status);

	/**
	 * 判断是否被引用
	 * 
	 * @param actionResource
	 * @return
	 */
	boolean isReferenced(ActionResource actionResource);

	/**
	 * 根据元资源编码找到元资源实体实例
	 * 
	 * @param code
	 * @return
	 */
	ActionResource findByCode(String code);

}
