/*
 * Declares Department tree queries by parent id, bulk counts and deletes over id arrays, and
 * duplicate, manager and parent-child counts.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Department;

import java.util.List;

public interface DepartmentDao extends GenericDao<Department> {
    /**
     * 按级联关系，查找子部门
     * @param id
     * @return
     */
    List<Department> findByParentId(Long id);

    /**
     * ids is a comma-separated string; the result holds the direct children of each listed
     * department.
     */
    List<Department> findByIds(String ids);

    Long countByParentIds(Long[] ids);

    void deleteByIds(Long[] ids);

    Department findByItem(String item);

    Long countDuplicate(Department department);

    Long countByManagerId(Long managerId);

    Long countByParentAndId(Long targetParent, Long id);

    List<Department> findByIdList(Long[] ids);

}
