/*
 * Extends IBaseService for Department with keyword queries, lookup by example, batch deletion by
 * an id array, a parent count and a manager id lookup.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.domain.base.Department;
import cn.jalvelin.cd.service.IBaseService;

import java.util.List;

public interface IDepartmentService extends IBaseService<Department> {
    //查询表里的部门和部门主管
    List findChild(String keyword, String keywords);

    //查询部门是否存在
    List<Department> find(Department department);

    //批量删除部门
    void deleteByIds(Long[] ids);

    //是否有上级部门
    Long countGetParentTwo(Long id, Long skin);

    Long findManagerIdByDepaermentId(Long departmentId);

}
