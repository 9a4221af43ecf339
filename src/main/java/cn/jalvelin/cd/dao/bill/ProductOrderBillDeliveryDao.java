/*
 * Narrows the order-bill operations to delivery orders, and adds the book quantity of one product
 * in one warehouse and the delivery bills belonging to an order.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;

import java.math.BigDecimal;
import java.util.List;

public interface ProductOrderBillDeliveryDao extends ProductOrderBillDao<ProductOrderBillDeliveryMaster> {
    /**
     * 计算该仓库下的产品的账面数量
     */
    BigDecimal calcStockAmount(Warehouse warehouse, Product product);

    /**
     * 获取订单对应的出库单
     */
    List<ProductOrderBillDeliveryMaster> findDeliveriesByOrderId(Long orderId);
}
