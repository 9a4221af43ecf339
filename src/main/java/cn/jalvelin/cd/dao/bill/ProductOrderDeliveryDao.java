/*
 * Order bill DAO bound to ProductOrderBillDeliveryMaster; adds no methods.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;

public interface ProductOrderDeliveryDao extends ProductOrderBillDao<ProductOrderBillDeliveryMaster> {
}
