/*
 * Spring repository for order purchase bills; all of its behaviour comes from OrderBillDao typed
 * to ProductOrderBillPurchaseMaster.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;

import org.springframework.stereotype.Repository;

@Repository("productOrderBillPurchaseDao")
public class ProductOrderBillPurchaseDao extends OrderBillDao<ProductOrderBillPurchaseMaster> implements cn.jalvelin.cd.dao.bill.ProductOrderPurchaseDao {


}
