/*
 * Looks up the work-table record for one employee at one warehouse that is currently flagged as
 * working. It binds both entities as named parameters through BaseDao.findListByMap.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.RetailEmployeeWorkTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jalvelin.cd.dao.bill.RetailEmployeeWorkService;
import cn.jalvelin.cd.dao.support.BaseDao;

import org.springframework.stereotype.Repository;

@Repository("retailEmployeeWorkTableDao")
public class RetailEmployeeWorkTableDao extends BaseDao<RetailEmployeeWorkTable>
        implements RetailEmployeeWorkService {

    @Override
    public RetailEmployeeWorkTable findByEmployeeAndWarehouse(Employee employee, Warehouse warehouse) {
        // Records whose working flag is not true are excluded, so only an active assignment is
        // found.
        String hql = "from " + getEntityClass().getName() + " o where o.employee=:employee and o.warehouse=:warehouse and o.working is true ";
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put("employee", employee);
        paramValueMap.put("warehouse", warehouse);
        List<RetailEmployeeWorkTable> productSeriesNumbers = findListByMap(hql, paramValueMap);
        // With several working records for the pair, the first returned is used, since the query
        // sets no order; null means none is active.
        return productSeriesNumbers.size() > 0 ? productSeriesNumbers.get(0) : null;
    }
}
