package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductRetailMaster;

import java.util.List;
import java.util.Map;

/**
 * 商品零售接口
 */
//@formatter:on

public interface ProductRetailService extends BillService<ProductRetailMaster> {

    // 根据仓库和员工个人查询零售单
    List<ProductRetailMaster> findRetailMasters(Warehouse warehouse, Employee currentEmployee);

    // 零售统计汇总
    Map<String, Object> getRetailSummary(Warehouse warehouse, Employee currentEmpoyee);
}
