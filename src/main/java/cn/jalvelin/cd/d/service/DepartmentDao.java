/*
 * Department data access: parent and name lookups, child listing, root resolution, sub-department
 * counts, and lookup and deletion by id arrays.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.Department;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface DepartmentDao extends GenericDao<Department> {

   public List findByParentAndName(String parantName, String departmentName);

   public List<Department> findChildren(Department parent);

   /**
    * The bulk delete by an id array runs in a transaction.
    */
   @Transactional
   public void deleteByIds(Long[] ids);

   public Long countSubDepartments(Long departmentId, Long rootId);

   /**
     * 根据部门ID 查询根部门
     * @param id
     */
   public Long getRootId(Long id);

   public List<Department> findByIds(Long[] ids);
}
