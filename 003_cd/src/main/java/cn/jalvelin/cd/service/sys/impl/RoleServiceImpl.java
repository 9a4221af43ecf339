package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.int_.else_;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.service.sys.IRoleService;
import cn.jalvelin.cd.util.int_.do_;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("roleService")
public class RoleServiceImpl extends BaseServiceImpl implements IRoleService 
{
	private else_ roleDao;

	@Resource
	public void setRoleDao(else_ roleDao) {
		this.roleDao = roleDao;
	}

	
	
	@Override
	public do__2<Role> getBaseDao() {
		return (do__2) roleDao;
	}

	/**
	 * On add, any matching role is rejected with the pss.role message before the superclass add
	 * runs.
	 */
	protected Boolean checkDuplicateOnAdd(Role t) 
	{

		if (this.roleDao.do__3(t)>0) {
			throw new do_("pss.exception.exist",
					new String[] { "pss.role" });
		}

		return super.for__2(t);
	}
	
	/**
	 * The count is handed to the inherited do__3 together with the pss.role key.
	 */
	protected Boolean checkDuplicateOnEdit(Role t) {
		Long existRecord = roleDao.do__3(t);
		this.do__3(existRecord, "pss.role");
		return super.if__3(t);
	}
	
	/**
	 * True only when both name and display name differ from the stored record.
	 */
	protected boolean isRoleChanged(Role t, Role dbRecord) {
		return !t.getName().equals(dbRecord.getName())
				&& !t.getDispName().equals(dbRecord.getDispName());
	}
	

	/**
	 * The raw superclass means non-Role arguments throw ClassCastException.
	 */
	@Override
	protected boolean do__4(Object x0, Object x1) {	
		return this.isRoleChanged((Role)x0,(Role)x1);
	}

	@Override
	protected Boolean if__3(Object t) {	
		return this.checkDuplicateOnEdit((Role)t);
	}

	@Override
	protected Boolean for__2(Object t) {	
		return this.checkDuplicateOnAdd((Role)t);
	}
	

	
}
