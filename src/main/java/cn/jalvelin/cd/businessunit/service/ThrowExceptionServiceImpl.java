/*
 * Employee service whose insert first stores the employee through the inherited insert and then
 * always throws, so callers never receive the new id.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.EmployeeDao;
import cn.jalvelin.cd.service.base.ThrowExceptionService;
import cn.jalvelin.cd.d.base.AbstractCrudService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("throwExceptionService")
public class ThrowExceptionServiceImpl
        extends AbstractCrudService<Employee>
        implements ThrowExceptionService {
    @Resource
    private EmployeeDao employeeDao;// 注入持久层
    @Override
    protected GenericDao<Employee> getCardOptions() {
        return employeeDao;
    }

    @Override
    public Long insert(Employee employee) {
        Long empId = super.insert(employee);// 进行保存
        // 抛出运行时异常
        int i = 1 / 0;
        return empId;
    }
}
