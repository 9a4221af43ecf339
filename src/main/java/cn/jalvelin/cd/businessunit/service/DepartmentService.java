/*
 * Spring service for the Department tree that hands departmentDao to the CRUD base class and adds
 * tree rules. New and merged departments are rejected when departmentDao counts a duplicate, and a
 * merge is also rejected when a department names itself as parent. Deletion refuses an id set that
 * still has children, and getRootId climbs parent links to the top.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.DepartmentDao;
import cn.jalvelin.cd.domain.base.Department;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.util.exception.MessageException;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 部门档案
 */
@Service("departmentService")
public class DepartmentService extends AbstractCrudService<Department> implements cn.jalvelin.cd.d.service.DepartmentDao {
	private DepartmentDao departmentDao;

	@Resource
	public void setDepartmentDao(DepartmentDao departmentDao) {
		this.departmentDao = departmentDao;
	}

	@Override
	public GenericDao<Department> getCardOptions() {
		return departmentDao;
	}

	@Override
	protected void checkLogic(Department t) {
		Long existRecord= departmentDao.countDuplicate(t);
		if (existRecord>0) {
			throw new MessageException("pss.exception.exist", "pss.department");
		}
		super.checkLogic(t);
	}

	@Override
	protected Department mergeWithDbRecord(Department t) {
		// 上级部门不能是自身
		if (t.getParent() != null && t.getParent().getId() != null && t.getParent().getId().equals(t.getId())) {
			throw new MessageException("pss.exception.conflict", "pss.department");
		}
		Long duplicate =departmentDao.countDuplicate(t);
		checkDuplicate(duplicate, "pss.department");
        return (Department) super.mergeWithDbRecord(t);
	}

	@Override
	public List findByParentAndName(String string, String id) {
		// Always throws, so callers cannot use this lookup for departments.
		throw new RuntimeException("not support!");
	}

	@Override
	public List<Department> findChildren(Department department) {
		// Children are found by example, so the department passed in serves as the query template.
		return departmentDao.findByExample(department);
	}

	@Override
	public void deleteByIds(Long[] ids) {
		// The whole id array is refused if any of the ids still has a child, so no remaining
		// department is left with a deleted parent.
		if (departmentDao.countByParentIds(ids)>0) {
			throw new MessageException("pss.exception.tree.haschild");
		}
		departmentDao.deleteByIds(ids);
	}

	@Override
	public Long countSubDepartments(Long id, Long parentId) {
		return departmentDao.countByParentAndId(id,parentId);
	}

	@Override
	public Long getRootId(Long id) {
		// Follows the parents up to the department that has none.
		Department department = getById(id);
		while (department.getParent() != null) {
			department = department.getParent();
		}
		return department.getId();
	}

	@Override
	public List<Department> findByIds(Long[] longs) {
		return departmentDao.findByIdList(longs);
	}

}
