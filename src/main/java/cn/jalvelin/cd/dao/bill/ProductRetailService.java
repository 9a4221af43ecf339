package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductRetailMaster;

import java.util.List;

/**
 * Retail bills. Adds lookups of related deliveries, deletion by id array, and a search by
 * warehouse and employee.
 */
public interface ProductRetailService extends BillService<ProductRetailMaster> {

	/**
	 * 根据零售单id获取历史发货单
	 * 
	 * @param ids
	 * @return
	 */
	List<ProductDeliveryMaster> findDeliveriesByIds(Long[] ids);

	/**
	 * 根据id删除零售单
	 * 
	 * @param retailIds
	 */
	void deleteByIds(Long[] retailIds);

	/**
	 * 根据仓库和员工查找单据
	 * 
	 * @param wh
	 * @param employee
	 * @return
	 */
	List<ProductRetailMaster> findByWarehouseAndEmployee(Warehouse wh, Employee employee);

}
