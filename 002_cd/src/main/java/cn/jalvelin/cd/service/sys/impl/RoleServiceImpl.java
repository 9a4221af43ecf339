package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.sys.RoleDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.service.sys.RoleService;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.util.exception.MessageException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Extends the raw AbstractCrudService, so the overrides take Object and cast it to Role.
 */
@Service("roleService")
public class RoleServiceImpl extends AbstractCrudService
		implements
			RoleService {

	private RoleDao roleDao;

	@Resource
	public void setRoleDao(RoleDao roleDao) {
		this.roleDao = roleDao;
	}

	@Override
	public GenericDao<Role> getCardOptions() {
		return roleDao;
	}

	/**
	 * Rejects a duplicate role before the base checks run. A non-Role argument already fails at
	 * the cast.
	 */
	protected void checkAndSaveRole(Role t) {
		if (roleDao.countDuplicate(t) > 0L) {
			throw new MessageException("pss.exception.exist", "pss.role");
		}
		super.checkLogic(t);
	}

	/**
	 * Update path: checkDuplicate runs on the count first, then the base merge.
	 */
	protected Role checkAndUpdateRole(Role t) {
		Long existRecord = roleDao.countDuplicate(t);
		checkDuplicate(existRecord, "pss.role");

		return (Role) super.mergeWithDbRecord(t);
	}

	@Override
	protected Object mergeWithDbRecord(Object x0) {
		return checkAndUpdateRole((Role) x0);
	}

	@Override
	protected void checkLogic(Object x0) {
		checkAndSaveRole((Role) x0);
	}
}
