package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.RetailEmployeeWorkTable;
import cn.jalvelin.cd.core.GenericDao;

//@formatter:off
/**
 * 零售员工工作信息
 */
//@formatter:on
public interface RetailEmployeeWorkService extends GenericDao<RetailEmployeeWorkTable> {

    // 根据仓库与员工查到零售员工记录表
    RetailEmployeeWorkTable findWorkTable(Employee currentEmployee, Warehouse currentWarehouse);
}
