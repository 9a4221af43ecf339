/*
 * Manages user records on top of the shared base service, with userDao as the base DAO. Passwords
 * are put through PasswordUtil.encrypt before they are stored, looked up or compared, and they are
 * set to null on the lists and pages sent back to callers. Access rights are worked out by joining
 * the user's roles with the community resources of a given state. findUserResourceAddresses builds
 * on findUserResources and reduces the resources to their non-blank link addresses.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.do_.BaseDao;
import cn.jalvelin.cd.do_.int_.UserDao;
import cn.jalvelin.cd.do_.int_.ActionResourceDao;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.service.sys.IUserService;
import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.PasswordUtil;
import cn.jalvelin.cd.util.try_.ObjectQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("userService")
public class UserServiceImpl extends BaseServiceImpl<User> implements
		IUserService {
	private UserDao userDao;
	private ActionResourceDao actionResourceDao;
	@Resource
	public void setActionResourceDao(ActionResourceDao actionResourceDao) {
		this.actionResourceDao = actionResourceDao;
	}
	@Resource
	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}
	@Override
	public BaseDao<User> getBaseDao() {
		return userDao;
	}

	/**
	 * The password is encrypted before the count check, so any duplicate check in userDao.count
	 * sees the stored form. When count finds any matching record, nothing is saved and false is
	 * returned.
	 */
	@Override
	protected Boolean save(User t) {
		// 设置用户密码
		t.setPassword(PasswordUtil.encrypt(t.getPassword()));
		if (userDao.count(t) > 0) {
			return false;
		} else {
			return super.save(t);
		}
	}
	/**
	 * The passwords are set to null on the very objects the base service returned, so callers
	 * never get them.
	 */
	@Override
	public List<User> getAll() {
		List<User> users = super.getAll();
		clearPasswords(users);
		return users;
	}

	private void clearPasswords(List<User> users) {
		for (User user : users) {
			user.setPassword(null);
		}
	}
	@Override
	public Pager<User> findPager(ObjectQuery objectQuery) {
		Pager<User> pager = super.findPager(objectQuery);
		clearPasswords(pager.getRows());
		return pager;
	}
	/**
	 * The rows named in ids are updated to state -1 rather than removed.
	 */
	@Override
	public void setDeleteState(String ids) {
		userDao.updateState(ids, Integer.valueOf(-1));
	}
	/**
	 * The record is reloaded by id, so only its password changes; other fields on the given user
	 * are ignored.
	 */
	@Override
	public void updatePassword(User user, String newPassword) {
		// 重新从数据库中取出该记录
		User dbRecord = userDao.getById(user.getId());
		dbRecord.setPassword(PasswordUtil.encrypt(newPassword));
		userDao.update(dbRecord);
	}
	@Override
	public boolean checkPassword(User user, String oldPassword) {
		// 重新从数据库中取出该记录
		User dbRecord = userDao.getById(user.getId());
		// A missing record or a null stored password counts as a mismatch, not an error.
		if (dbRecord != null && dbRecord.getPassword()!=null && dbRecord.getPassword().equals(PasswordUtil.encrypt(oldPassword))) {
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Resources without a link address are dropped, and the Set removes duplicate addresses.
	 */
	@Override
	public Set<String> findUserResourceAddresses(User user, Integer state){
		List<ActionResource> userResources = findUserResources(user,state);
		Set<String> addresses = new HashSet<String>();
		for (ActionResource actionResource : userResources) {
			String linkAddress = actionResource.getLinkAddress();// 请求路径存在时，将其加入集合，否则抛弃
			if(StringUtils.isNotBlank(linkAddress)){
				addresses.add(linkAddress);
			}
		}
		return addresses;
	}
	
	@Override
	public List<ActionResource> findUserResources(User user, Integer state){
		// The user is reloaded by id so that its roles come from the database; a missing user
		// gives an empty list.
		user = userDao.getById(user.getId());
		Set<ActionResource> userResources = new HashSet<ActionResource>();
		// 先找出哪些资源是系统资源
		List<ActionResource> communityResources = actionResourceDao.findByStateAndCommunity(state,true);
		Set<Long> systemResourcePKs = collectIds(communityResources);
		if (user != null) {
			Set<Role> roles = user.getRoles();
			for (Role role : roles) {
				List<ActionResource> actionResources = role.getResources();
				for (ActionResource actionResource : actionResources) {
					// A role resource is kept only if it is also a community resource of the given
					// state. For example, role resources 1 and 2 checked against community ids
					// {2,3} keep only 2.
					if (systemResourcePKs.contains(actionResource.getId())) {
						userResources.add(actionResource);
					}
				}
			}
		}
		// 加载资源的关联数据
		actionResourceDao.loadDetails(userResources);
		// Set集合已去重，转为列表后排序
		List<ActionResource> userResList = new ArrayList<ActionResource>(userResources);
		// Sorting needs ActionResource to be Comparable, which makes the order independent of
		// HashSet iteration.
		Collections.sort(userResList);
		return userResList;
	}
	private Set<Long> collectIds(List<ActionResource> communityResources){
		Set<Long> pks = new HashSet<Long>();
		for (ActionResource actionResource : communityResources) {
			pks.add(actionResource.getId());
		}
		return pks;
	}
	@Override
	public User findUser(String name, String password) {
		// The lookup matches the encrypted form, the same form that save stores.
		String pwd = PasswordUtil.encrypt(password);
		User user=userDao.findByNamePassword(name, pwd);
		return user;
	}
}
