package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.service.IBaseService;

import java.util.List;
import java.util.Set;

/*******************************************************************************
 * 用户
 * 
 */
public interface IUserService extends IBaseService<User> {

	/**
	 * 获取用户
	 * 
	 * @param loginName
	 * @param password
	 * @return 用户对象
	 */
	public User findUser(String loginName, String password);

	/**
	 * 变更用户状态，和用户相关的数据都会变为已删除
	 * @param ids
	 */
	public void setDeleteState(String ids);

	/**
	 * 修改用户密码
	 * 
	 * @param user
	 * @param newPassword
	 */
	public void updatePassword(User user, String newPassword);

	/**
	 * 检查密码是否和用户密码相等
	 * 
	 * @param user
	 * @param newPassword
	 */
	public boolean checkPassword(User user, String newPassword);

	 /*获取改用户的访问授权资源，如果resourceStemType不为空，则根据resourceStemType返回，如果为空，则返回所有的资源*/
          public Set<String> findUserResourceAddresses(User user,Integer  resourceStemType); 
          /*获取改用户的访问授权资源，如果resourceStemType不为空，则根据resourceStemType返回，如果为空，则返回所有的资源*/
          public List<ActionResource> findUserResources(User user,Integer  resourceStemType); 
}
