/*
 * Declares employee lookups by linked user, name and code, a duplicate count, and retrieval of the
 * ActionResource list tied to an employee.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.User;

import java.util.List;

public interface EmployeeDao extends GenericDao<Employee> {

    public abstract Employee findByUser(User abstractUser);

    public abstract List<Employee> findByName(String name);

    public abstract List<ActionResource> findResources(Employee employee);

    public abstract Employee findByCode(String code);

    public abstract Long countDuplicates(Employee employee);

}
