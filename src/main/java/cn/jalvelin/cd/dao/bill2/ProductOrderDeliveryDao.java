/*
 * Delivery orders use the generic order bill contract and add a delivered-quantity total.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;

import java.math.BigDecimal;

public interface ProductOrderDeliveryDao extends ProductOrderBillDao<ProductOrderBillDeliveryMaster> {
	/**
	 * Returns one BigDecimal for the warehouse and product pair, not per-order rows.
	 */
	BigDecimal queryOrderDeliveredQty(Warehouse warehouse, Product product);
}
