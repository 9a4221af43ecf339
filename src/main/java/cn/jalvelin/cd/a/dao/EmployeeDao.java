/*
 * Declares Employee lookups by linked User, by name as a list or single result and by id array, a
 * duplicate count, and a query returning ActionResource entries for a given employee.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.User;

import java.util.List;

public interface EmployeeDao extends GenericDao<Employee> {

    Employee findByUser(User user);



    List<Employee> findByName(String name);

    List<ActionResource> findResourcesByEmployee(Employee employee);


    Employee findUniqueByName(String name);

    public Long countDuplicate(Employee employee) ;

    List<Employee> findByIdList(Long[] ids);


}
