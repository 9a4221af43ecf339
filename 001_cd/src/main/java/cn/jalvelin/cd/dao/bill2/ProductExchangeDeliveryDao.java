/*
 * Typed base service for product exchange delivery master bills, adding no extra operations.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.bill.ProductExchangeDeliveryMaster;

public interface ProductExchangeDeliveryDao extends BaseService<ProductExchangeDeliveryMaster> {

}
