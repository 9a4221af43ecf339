package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductServiceMaster;

import java.util.List;

/**
 * Repair service bills. Three finders return documents tied to one service id, split by kind:
 * deliveries, common bills and delivery returns. findByServiceNo returns a single master by its
 * number.
 */
public interface ProductServiceBillService extends BillService<ProductServiceMaster> {

	/**
	 * 查询历史发货单
	 * 
	 * @param serviceId
	 * @return
	 */
	List<ProductDeliveryMaster> findDeliveriesByServiceId(Long serviceId);

	/**
	 * 查询历史工单
	 * 
	 * @param serviceId
	 * @return
	 */
	List<ProductCommonMaster> findCommonsByServiceId(Long serviceId);

	/**
	 * 查询历史发货退货单
	 * 
	 * @param serviceId
	 * @return
	 */
	List<ProductDeliveryReturnMaster> findDeliveryReturnsByServiceId(Long serviceId);

	/**
	 * 根据工单号获取维修单
	 * 
	 * @param serviceNo
	 * @return
	 */
	ProductServiceMaster findByServiceNo(String serviceNo);

	/**
	 * Whether a repair order with this number exists.
	 */
	boolean existsByItem(String item);
}
