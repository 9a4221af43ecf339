package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.sys.User;

public interface UserDao extends GenericDao<User> {

	/**
	 * 按用户名和密码查找用户
	 * 
	 * @param userName
	 * @param password
	 * @return 返回User实体对象
	 */
	User findByNameAndPassword(String userName, String password);

	/**
	 * 根据用户ids更新用户的State字段指定值
	 * 
	 * @param ids
	 * @param StateId
	 */
	void updateState(String ids, Integer StateId);

	/**
	 * 用户名不允许重复，检查用户是否存在
	 * 
	 * @param user
	 * @return 同名用户数量
	 */
	public Long countByName(User user);

	/**
	 * 取得管理员用户数量
	 * 
	 * @return 用户数量
	 */
	public Long countAdministrators();
}
