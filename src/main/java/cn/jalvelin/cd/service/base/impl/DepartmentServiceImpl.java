/*
 * Service for the department tree. Saves and updates are checked against the DAO's duplicate
 * count, and updates also reject a department named as its own parent. Deletes are refused while
 * any of the given ids still has children. The untyped hooks at the bottom cast to Department and
 * dispatch to the typed methods.
 */
package cn.jalvelin.cd.service.base.impl;

import cn.jalvelin.cd.do_.do_.DepartmentDao;
import cn.jalvelin.cd.do_.BaseDao;
import cn.jalvelin.cd.domain.base.Department;
import cn.jalvelin.cd.service.base.IDepartmentService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.util.int_.BusinessException;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("departmentService")
public class DepartmentServiceImpl extends BaseServiceImpl implements
        IDepartmentService {

    private DepartmentDao departmentDao;

    @Resource
    public void setDepartmentDao(DepartmentDao departmentDao) {
        this.departmentDao = departmentDao;
    }

    @Override
    public BaseDao<Department> getBaseDao() {
        return (BaseDao) departmentDao;
    }

    /**校验保存的部门是否存在**/
    protected Boolean validateSave(Department t){
        Long existRecord=departmentDao.countDuplicate(t);
        if(existRecord>0){
            throw new BusinessException("pss.exception.exist", new String[]{"pss.department"});
        }
        return super.beforeSave(t);
    }

    /**校验部门更新数据**/
    protected Boolean validateUpdate(Department t) {

        // Both null checks guard the id comparison, so a department with no parent, or with a
        // parent that has no id, skips the self-parent test. For example, id 5 with parent id 5
        // throws the conflict exception.
        if (t.getParent() != null && t.getParent().getId() != null) {
            if (t.getParent().getId().equals(t.getId())) {
                throw new BusinessException("pss.exception.conflict",
                        new String[]{"pss.department"});
            }
        }
        // Unlike validateSave, this passes the count to the inherited checkDuplicate with the
        // entity key instead of throwing here.
        Long duplicate = departmentDao.countDuplicate(t);
        checkDuplicate(duplicate, "pss.department");
        return super.beforeSave(t);
    }

    protected boolean isChanged(Department t, Department dbRecord) {
        // Only the name is compared, so changing just the parent reports no change. A null
        // incoming name throws a NullPointerException.
        return !t.getName().equals(dbRecord.getName());
    }

    @Override
    public List findChild(String name, String id) {
        // Always throws, so looking up children by name and id is not available through this
        // service.
        throw new java.lang.RuntimeException("not support!");
    }

    @Override
    public List<Department> find(Department department) {
        return departmentDao.findByExample(department);
    }

    /**根据ids来删除部门**/
    @Override
    public void deleteByIds(Long[] ids) {
        // Children are counted for all ids in one query before anything is deleted, so a batch
        // that contains even one parent department deletes nothing.
        if (departmentDao.countChildren(ids) > 0) {
            throw new BusinessException("pss.exception.tree.haschild");
        }
        departmentDao.deleteByIds(ids);
    }

    /**通过id和parentId统计数量**/
    @Override
    public Long countGetParentTwo(Long id, Long parentId) {
        return departmentDao.countGetParentTwo(id, parentId);
    }

    /**通过部门id来获取部门经理id**/
    @Override
    public Long findManagerIdByDepaermentId(Long id) {
        return departmentDao.findManagerId(id);
    }

    @Override
    protected boolean isChanged(Object x0, Object x1) {
        return isChanged((Department) x0, (Department) x1);
    }

    @Override
    protected Boolean beforeUpdate(Object x0) {
        return validateUpdate((Department) x0);
    }

    @Override
    protected Boolean beforeSave(Object x0) {
        return validateSave((Department) x0);
    }

}
