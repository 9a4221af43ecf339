/*
 * Employee data access limited to the inherited generic operations; it adds no methods.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.Employee;

public interface EmployeeSimpleDao extends GenericDao<Employee> {

}
