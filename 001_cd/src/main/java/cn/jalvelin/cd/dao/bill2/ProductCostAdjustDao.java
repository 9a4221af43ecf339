/*
 * Typed base service for product cost adjustment master bills, adding no operations.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.bill.ProductCostAdjustMaster;

public interface ProductCostAdjustDao extends BaseService<ProductCostAdjustMaster> {


}
