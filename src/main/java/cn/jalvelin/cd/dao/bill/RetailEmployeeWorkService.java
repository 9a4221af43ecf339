/*
 * Adds one lookup to GenericDao that returns a single RetailEmployeeWorkTable for an employee and
 * warehouse pair.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.RetailEmployeeWorkTable;

public interface RetailEmployeeWorkService extends GenericDao<RetailEmployeeWorkTable> {

	RetailEmployeeWorkTable findByEmployeeAndWarehouse(Employee employee, Warehouse wh);

}
