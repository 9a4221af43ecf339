/*
 * Spring service that manages users on top of the generic CRUD base, with every password hashed
 * through PasswordUtils.encrypt before it is stored or compared. Passwords are set to null on
 * entities returned by getAll and findPage. A user's permissions are the resources on their roles
 * that are also among the enabled resources of the requested type, reduced to their link
 * addresses. getUserInfo turns the user's comma-separated warehouse, department and fund-account
 * id strings into the records the user may see, where an id of 0 or the administrator role grants
 * all of them.
 */
package cn.jalvelin.cd.d.d.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.DepartmentDao;
import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.a.dao.WarehouseDao;
import cn.jalvelin.cd.dao3.ActionResourceDao;
import cn.jalvelin.cd.dao3.UserDao;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.PasswordUtils;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.d.service2.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("userService")
public class UserServiceImpl extends AbstractCrudService<User> implements UserService {

	private UserDao userDao;
	private ActionResourceDao actionResourceDao;
	private DepartmentDao departmentDao;
	private WarehouseDao warehouseDao;
	private FundAccountDao fundAccountDao;

	@Resource
	public void setDepartmentDao(DepartmentDao dao) {
		this.departmentDao = dao;
	}

	@Resource
	public void setWarehouseDao(WarehouseDao dao) {
		this.warehouseDao = dao;
	}

	@Resource
	public void setFundAccountDao(FundAccountDao dao) {
		this.fundAccountDao = dao;
	}

	@Resource
	public void setActionResourceDao(ActionResourceDao dao) {
		this.actionResourceDao = dao;
	}

	@Resource
	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	@Override
	public GenericDao<User> getCardOptions() {
		return userDao;
	}

	@Override
	protected void checkLogic(User t) {
		t.setPassword(PasswordUtils.encrypt(t.getPassword()));
		if (userDao.countByName(t) > 0) {
			throw new MessageException("pss.exception.exist", t.getName());
		}
		super.checkLogic(t);
	}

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
	public Pager<User> findPage(HqlQuery objectQuery) {
		Pager<User> pager = super.findPage(objectQuery);
		// Only the current page's rows have their passwords cleared.
		clearPasswords(pager.getRows());
		return pager;
	}

	@Override
	public void resetPassword(String ids) {
		// Hands the id string and the state value -1 straight to the DAO.
		userDao.updateState(ids, -1);
	}

	@Override
	public void changePassword(User user, String newPassword) {
		User dbRecord = userDao.findById(user.getId());
		dbRecord.setPassword(PasswordUtils.encrypt(newPassword));
		userDao.update(dbRecord);
	}

	@Override
	public boolean checkPassword(User user, String oldPassword) {
		User dbRecord = userDao.findById(user.getId());
		if (dbRecord == null || dbRecord.getPassword() == null) {
			return false;
		} else if (dbRecord.getPassword().equals(PasswordUtils.encrypt(oldPassword))) {
			return true;
		}
		return false;
	}

	@Override
	public Set<String> getUserPermissions(User user, Integer state) {
		List<ActionResource> userResources = getUserResources(user, state);
		Set<String> addresses = new HashSet<String>();
		for (ActionResource actionResource : userResources) {
			String linkAddress = actionResource.getLinkAddress();
			if (StringUtils.isNotBlank(linkAddress)) {
				addresses.add(linkAddress);
			}
		}
		return addresses;
	}

	@Override
	public List<ActionResource> getUserResources(User user, Integer state) {
		User dbUser = userDao.findById(user.getId());
		// A set, so a resource granted by two roles appears once.
		Set<ActionResource> userResources = new HashSet<ActionResource>();
		List<ActionResource> communityResources = actionResourceDao.findByTypeAndEnabled(state, true);
		// Resource ids for a fast membership test against each role's resources.
		Set<Long> systemResourcePKs = collectResourceIds(communityResources);
		if (dbUser != null) {
			Set<Role> roles = dbUser.getRoles();
			for (Role role : roles) {
				List<ActionResource> actionResources = role.getResources();
				for (ActionResource actionResource : actionResources) {
					if (systemResourcePKs.contains(actionResource.getId())) {
						userResources.add(actionResource);
					}
				}
			}
		}
		actionResourceDao.getByIds(userResources);

		List<ActionResource> userResList = new ArrayList<ActionResource>(userResources);
		// Orders by ActionResource's own natural ordering.
		Collections.sort(userResList);
		return userResList;
	}

	private Set<Long> collectResourceIds(List<ActionResource> communityResources) {
		Set<Long> pks = new HashSet<Long>();
		for (ActionResource actionResource : communityResources) {
			pks.add(actionResource.getId());
		}
		return pks;
	}

	@Override
	public User login(String name, String password) {
		// The password is hashed first, because the DAO matches it against the stored hash.
		String pwd = PasswordUtils.encrypt(password);
		User user = userDao.findByNameAndPassword(name, pwd);
		return user;
	}

	@Override
	public Long countOnlineUsers() {
		return userDao.countAdministrators();
	}

	@Override
	public Map<String, Object> getUserInfo(User loginUser) {
		Map<String, Object> jurisdictionMap = new HashMap<String, Object>();
		Set<Role> setRole = loginUser.getRoles();
		Boolean isAdmin = false;
		Boolean wareFindAll = false;
		Boolean depFindAll = false;
		Boolean accFindAll = false;
		// A role named exactly "administrator" grants access to every warehouse, department and
		// fund account.
		for (Role role : setRole) {
			if (role.getName().equals("administrator")) {
				isAdmin = true;
			}
		}
		if (!isAdmin) {
			// warehouse
			if (!StringUtils.isBlank(loginUser.getWareStr())) {
				String[] wareStrings = loginUser.getWareStr().split(",");
				Long[] wareLongs = new Long[wareStrings.length];
				for (int i = 0; i < wareStrings.length; i++) {
					if (StringUtil.isNumber(wareStrings[i])) {
						Long wareID = new Long(wareStrings[i]);
						wareLongs[i] = wareID;
						if (0 == wareID) {
							wareFindAll = true;
						}
					}
				}
				if (wareFindAll) {
					jurisdictionMap.put("warehouseAll", true);
					jurisdictionMap.put("warehouse", warehouseDao.getAll());
				} else {
					jurisdictionMap.put("warehouseAll", false);
					jurisdictionMap.put("warehouse", warehouseDao.findByIdList(wareLongs));
				}
			} else {
				jurisdictionMap.put("warehouseAll", false);
				jurisdictionMap.put("warehouse", new ArrayList<>());
			}
			// department
			if (!StringUtils.isBlank(loginUser.getDepStr())) {
				String[] depStrings = loginUser.getDepStr().split(",");
				Long[] depLongs = new Long[depStrings.length];
				for (int i = 0; i < depStrings.length; i++) {
					if (StringUtil.isNumber(depStrings[i])) {
						Long depID = new Long(depStrings[i]);
						depLongs[i] = depID;
						if (0 == depID) {
							depFindAll = true;
						}
					} else {
						// Non-numeric entries become -1 rather than null in the id array.
						depLongs[i] = -1L;// non-numeric entries become -1
					}
				}
				if (depFindAll) {
					jurisdictionMap.put("departmentAll", true);
					jurisdictionMap.put("department", departmentDao.getAll());
				} else {
					jurisdictionMap.put("departmentAll", false);
					jurisdictionMap.put("department", departmentDao.findByIdList(depLongs));
				}
			} else {
				jurisdictionMap.put("departmentAll", false);
				jurisdictionMap.put("department", new ArrayList<>());
			}
			// account
			if (!StringUtils.isBlank(loginUser.getAccStr())) {
				String[] accStrings = loginUser.getAccStr().split(",");
				Long[] accLongs = new Long[accStrings.length];
				for (int i = 0; i < accStrings.length; i++) {
					if (StringUtil.isNumber(accStrings[i])) {
						Long accID = new Long(accStrings[i]);
						accLongs[i] = accID;
						if (0 == accID) {
							accFindAll = true;
						}
					} else {
						accLongs[i] = -1L;
					}
				}
				if (accFindAll) {
					jurisdictionMap.put("fundAccountAll", true);
					jurisdictionMap.put("fundAccount", fundAccountDao.getAll());
				} else {
					jurisdictionMap.put("fundAccountAll", false);
					jurisdictionMap.put("fundAccount", fundAccountDao.findByIdList(accLongs));
				}
			} else {
				jurisdictionMap.put("fundAccountAll", false);
				jurisdictionMap.put("fundAccount", new ArrayList<>());
			}
		} else {
			jurisdictionMap.put("warehouseAll", true);
			jurisdictionMap.put("departmentAll", true);
			jurisdictionMap.put("fundAccountAll", true);
			jurisdictionMap.put("warehouse", warehouseDao.getAll());
			jurisdictionMap.put("department", departmentDao.getAll());
			jurisdictionMap.put("fundAccount", fundAccountDao.getAll());
		}
		return jurisdictionMap;
	}

	@Override
	public boolean updateUserProfile(User user, String defaultAccount, String defaultWarehouse,
			String defaultAccountForRetail, String defaultWarehouseForRetail, String defaultBusinessunitForRetail) {
		// Each of the five defaults follows the same rule. For example "12" stores 12, "abc"
		// stores null, and null keeps the old value.
		User dbRecord = userDao.findById(user.getId());
		// a non-numeric value clears the default, null leaves it unchanged
		if(StringUtil.isNumber(defaultAccount)){
			dbRecord.setDefaultAccount(new Long(defaultAccount));
		}else if(defaultAccount != null){
			dbRecord.setDefaultAccount(null);
		}
		if(StringUtil.isNumber(defaultWarehouse)){
			dbRecord.setDefaultWarehouse(new Long(defaultWarehouse));
		}else if(defaultWarehouse != null){
			dbRecord.setDefaultWarehouse(null);
		}
		if(StringUtil.isNumber(defaultAccountForRetail)){
			dbRecord.setDefaultAccountForRetail(new Long(defaultAccountForRetail));
		}else if(defaultAccountForRetail != null){
			dbRecord.setDefaultAccountForRetail(null);
		}
		if(StringUtil.isNumber(defaultWarehouseForRetail)){
			dbRecord.setDefaultWarehouseForRetail(new Long(defaultWarehouseForRetail));
		}else if(defaultWarehouseForRetail != null){
			dbRecord.setDefaultWarehouseForRetail(null);
		}
		if(StringUtil.isNumber(defaultBusinessunitForRetail)){
			dbRecord.setDefaultBusinessUnitForRetail(new Long(defaultBusinessunitForRetail));
		}else if(defaultBusinessunitForRetail != null){
			dbRecord.setDefaultBusinessUnitForRetail(null);
		}
		userDao.update(dbRecord);
		// Returns true once the update call has returned.
		return true;
	}

	@Override
	public Map<String, Object> getUserDetail(User user) {
		User loginUser = userDao.findById(user.getId());
		Map<String, Object> userSettingMap = new HashMap<String, Object>();
		Long rememberAccount = loginUser.getDefaultAccount();
		userSettingMap.put("defaultAccount", rememberAccount);
		Long rememberWarehouse = loginUser.getDefaultWarehouse();
		userSettingMap.put("defaultWarehouse", rememberWarehouse);
		Long rememberWarehouseForRetail = loginUser.getDefaultWarehouseForRetail();
		userSettingMap.put("defaultWarehouseForRetail", rememberWarehouseForRetail);
		Long rememberAccountForRetail = loginUser.getDefaultAccountForRetail();
		userSettingMap.put("defaultAccountForRetail", rememberAccountForRetail);
		Long rememberBusinessUnitForRetail = loginUser.getDefaultBusinessUnitForRetail();
		userSettingMap.put("defaultBusinessUnitForRetail", rememberBusinessUnitForRetail);
		return userSettingMap;
	}

}
