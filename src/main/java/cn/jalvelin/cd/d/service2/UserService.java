package cn.jalvelin.cd.d.service2;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.User;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * 用户服务类接口
 */
public interface UserService extends GenericDao<User> {

	/**
	 * 用户登录
	 * @param username 用户名
	 * @param password 密码
	 * @return 登录成功的用户
	 */
	public User login(String username, String password);

	/**
	 * 重置密码
	 * @param ids 用户ID
	 */
	@Transactional
	public void resetPassword(String ids);

	/**
	 * 修改密码
	 * @param user 用户
	 * @param password 密码
	 */
	@Transactional
	public void changePassword(User user, String password);

	/**
	 * 校验原密码是否正确
	 * @param user 当前登录用户
	 * @param password 原密码
	 * @return true-正确 false-错误
	 */
	public boolean checkPassword(User user, String password);

	/**
	 * 获取用户权限集合
	 * @param user 用户实体
	 * @param menuType 菜单类型过滤
	 * @return 用户拥有的资源URL集合
	 */
	public Set<String> getUserPermissions(User user, Integer menuType);
	
	/**
	 * 获取用户资源
	 * @param user 用户实体
	 * @param menuType 菜单类型过滤
	 * @return 用户拥有的资源列表
	 */
	public List<ActionResource> getUserResources(User user, Integer menuType);
	
	/**
     * 统计在线用户数
     * @return 在线用户数
     */
    public Long countOnlineUsers();

	/**
	 * 获取用户信息
	 * @param user 用户实体
	 * @return 用户基本信息
	 */
	public Map<String, Object> getUserInfo(User user);

	/**
	 * 更新用户资料
	 * @param user 用户实体
	 * @param nickname 昵称
	 * @param email 邮箱
	 * @param phone 手机号
	 * @param avatar 头像
	 * @param remark 备注
	 * @return 是否更新成功
	 */
	@Transactional
	public boolean updateUserProfile(User user, String nickname, String email, String phone, String avatar, String remark);

	/**
	 * 获取用户详细信息
	 * @param user 用户实体
	 * @return 用户详细信息Map
	 */
	public Map<String, Object> getUserDetail(User user);
}
