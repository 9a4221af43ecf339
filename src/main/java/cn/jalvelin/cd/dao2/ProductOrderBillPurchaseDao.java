package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;

import org.springframework.stereotype.Repository;

/**
 * 订单采购的管理
 */
@Repository("productOrderBillPurchaseDao")
public class ProductOrderBillPurchaseDao extends
		ProductOrderBillDao<ProductOrderBillPurchaseMaster> implements
		cn.jalvelin.cd.dao.bill.ProductOrderBillPurchaseDao {

}
