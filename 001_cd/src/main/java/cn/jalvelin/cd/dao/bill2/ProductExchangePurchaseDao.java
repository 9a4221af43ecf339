/*
 * Typed base service for product exchange purchase master bills, adding no extra operations.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;

public interface ProductExchangePurchaseDao extends BaseService<ProductExchangePurchaseMaster> {

}
