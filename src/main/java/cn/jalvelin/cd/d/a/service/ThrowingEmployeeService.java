/*
 * Employee CRUD service whose save2 persists the employee through the inherited save2 and then
 * always throws an ArithmeticException, so callers never get the id back.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.EmployeeDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service(value = "throwExceptionService")
public class ThrowingEmployeeService extends AbstractCrudService implements cn.jalvelin.cd.service.base.ThrowExceptionService {
	
	@Resource
	private EmployeeDao employeeDao;
	
	@Override
	protected GenericDao<Employee> getDao() {
		return employeeDao;
	}
	
	public Long failOnCreate (Employee employee) {
		// super is required here: calling save2 unqualified would re-enter the override and
		// recurse.
		Long empId = super.save2(employee);
		// always throws an ArithmeticException after the save
		int i = 1/0;
		return empId;
	}

	@Override
	public Long save2(Object o) {
		return failOnCreate((Employee)o);
	}

}
