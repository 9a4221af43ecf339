/*
 * Serves retail employee work table records: a DAO injected through the setter is handed to the
 * AbstractCrudService superclass by getCardOptions, and findWorkTable uses the same DAO to fetch
 * the record for one employee and warehouse pair.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.RetailEmployeeWorkTable;
import cn.jalvelin.cd.service.bill.RetailEmployeeWorkService;
import cn.jalvelin.cd.d.base.AbstractCrudService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 营业员工作台
 *
 */
@Service("retailEmployeeWorkTableService")
public class RetailEmployeeWorkTableServiceImpl extends AbstractCrudService<RetailEmployeeWorkTable> implements RetailEmployeeWorkService {
    /**
     * Read by both getCardOptions and findWorkTable, so it must be injected before either is
     * called.
     */
    private cn.jalvelin.cd.dao.bill.RetailEmployeeWorkService retailEmployeeWorkTableDao;


    @Resource
    public void setRetailEmployeeWorkTableDao(cn.jalvelin.cd.dao.bill.RetailEmployeeWorkService retailEmployeeWorkTableDao) {
        this.retailEmployeeWorkTableDao = retailEmployeeWorkTableDao;
    }

    @Override
    protected GenericDao<RetailEmployeeWorkTable> getCardOptions() {
        return retailEmployeeWorkTableDao;
    }

    /**
     * The lookup is left entirely to the DAO, keyed by both the employee and the warehouse.
     */
    @Override
    public RetailEmployeeWorkTable findWorkTable(Employee employee, Warehouse warehouse) {
        return retailEmployeeWorkTableDao.findByEmployeeAndWarehouse(employee, warehouse);
    }
}
