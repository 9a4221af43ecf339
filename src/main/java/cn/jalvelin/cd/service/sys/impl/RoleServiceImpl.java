/*
 * Role service that adds a duplicate check, using RoleDao.countByRole, to both create and edit.
 * checkLogic and mergeWithDbRecord are routed to checkAndSaveRole and checkAndUpdateRole. Each of
 * these runs the count first and then calls the inherited version.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.sys.RoleDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.d.service2.RoleService;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.util.exception.MessageException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("roleService")
public class RoleServiceImpl extends AbstractCrudService<Role>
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
	 * Rejects a duplicate role (same name or display name) before the base checks run.
	 */
	protected void checkAndSaveRole(Role t) {
		if (roleDao.countByRole(t) > 0L) {
			throw new MessageException("pss.exception.exist", "pss.role");
		}
		super.checkLogic(t);
	}

	protected Role checkAndUpdateRole(Role t) {
		Long existRecord = roleDao.countByRole(t);
		// The base class's checkDuplicate receives the raw count and a message key, and the merge
		// happens only if that call returns.
		checkDuplicate(existRecord, "pss.role");

		return super.mergeWithDbRecord(t);
	}

	@Override
	protected Role mergeWithDbRecord(Role x0) {
		return checkAndUpdateRole(x0);
	}

	@Override
	protected void checkLogic(Role x0) {
		checkAndSaveRole(x0);
	}
}
