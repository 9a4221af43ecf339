/*
 * Spring repository for order delivery bills; all of its behaviour comes from OrderBillDao typed
 * to ProductOrderBillDeliveryMaster.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;

import org.springframework.stereotype.Repository;

@Repository("productOrderBillDeliveryDao")
public class ProductOrderBillDeliveryDao extends OrderBillDao<ProductOrderBillDeliveryMaster> implements cn.jalvelin.cd.dao.bill.ProductOrderDeliveryDao {


}
