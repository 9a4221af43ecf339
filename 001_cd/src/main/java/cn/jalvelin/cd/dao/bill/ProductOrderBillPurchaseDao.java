package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IProductOrderBillPurchaseDao;
import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;

import org.springframework.stereotype.Repository;

/**
 * Inherits the bill queries; declares no queries of its own.
 */
@Repository("productOrderBillPurchaseDao")
public class ProductOrderBillPurchaseDao extends BillDao<ProductOrderBillPurchaseMaster> implements IProductOrderBillPurchaseDao {
}
