/*
 * Declares department queries: children of a parent, lookups by name and code, and bulk count and
 * delete over id arrays. It also declares a duplicate count and child counts, with or without one
 * id excluded.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Department;

import java.util.List;

public interface DepartmentDao extends GenericDao<Department> {

    public abstract List<Department> findByParentId(Long parentId);

    public abstract List<Department> findByName(String name);

    public abstract Long countByIds(Long[] saveids);

    public abstract void deleteByIds(Long[] removeids);

    public abstract Department findByCode(String code);

    public abstract Long countDuplicates(Department department);

    public abstract Long countChildren(Long id);

    public abstract Long countChildrenExcluding(Long parentId, Long excludeId);
}
