/*
 * Manages departments, which each may point to a parent department. Insert and update are routed
 * through the base hooks validate and canUpdate to checks that reject records the DAO counts as
 * duplicates; update also rejects a department set as its own parent. isChanged reports a change
 * only when the name differs. Deletion is refused while countByIds reports any match, and the
 * count and example lookups pass straight to the DAO.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.service.base.DepartmentService;
import cn.jalvelin.cd.dao.base.DepartmentDao;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Department;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;
import cn.jalvelin.cd.util.exception.BusinessException;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("departmentService")
public class DepartmentServiceImpl extends AbstractCrudService implements DepartmentService {

	private DepartmentDao departmentDao;

	@Resource
	public void setDepartmentDao(DepartmentDao departmentDao) {
		this.departmentDao = departmentDao;
	}

	@Override
	public GenericDao<Department> getDao() {
		return this.departmentDao;
	}




	protected Boolean validateInsert(Department department) {
		//查找在所有相同的父级下，该名称已经存在。
		Long existRecord = departmentDao.countDuplicates(department);
		if (existRecord > 0)
			throw new BusinessException("pss.exception.exist",
					"pss.department");
		return super.validate(department);
	}



	/**
	 * The self-parent check runs first, and only when both the parent and its id are present, so a
	 * department with no parent skips it. The duplicate count then goes to the base's
	 * assertNotExist.
	 */
	protected Boolean validateUpdate(Department department) {

		// 父级不能是自身
		if (department.getParent() != null
				&& department.getParent().getId() != null
				&& department.getParent().getId().equals(department.getId())) {
			throw new BusinessException("pss.exception.conflict","pss.department");
		}
		// 查找在所有相同的父级下，该名称已经存在。
		Long duplicate = departmentDao.countDuplicates(department);
		assertNotExist(duplicate,"pss.department");
		return super.canUpdate(department);
	}

	/**
	 * Calls equals on the incoming name, so that name must not be null.
	 */
	protected boolean isNameChanged(Department department,
			Department dbRecord) {
		return !department.getName().equals(dbRecord.getName());
	}

	

	@Override
	public List unsupportedQuery(String query, String clientCode) {
		throw new RuntimeException("not support!");
	}




	@Override
	public List<Department> findByExample(Department department) {
		return departmentDao.findByExample(department);
	}


	@Override
	public void deleteByIds(Long[] ids) {
		if (departmentDao.countByIds(ids) > 0) {
			throw new BusinessException("pss.exception.tree.haschild");
		}
		departmentDao.deleteByIds(ids);
	}


	@Override
	public Long countSiblings(Long id, Long parentId) {
		return departmentDao.countChildrenExcluding(id,parentId);
	}

	@Override
	public Long countChildren(Long id) {
		return departmentDao.countChildren(id);
	}



	@Override
	protected boolean isChanged(Object entity, Object dbRecord) {
		return isNameChanged((Department)entity,(Department)dbRecord);
	}



	@Override
	protected Boolean canUpdate(Object entity) {
		return validateUpdate((Department)entity);
	}



	@Override
	protected Boolean validate(Object entity) {
		return validateInsert((Department)entity);
	}

	
}
