/*
 * Typed base service for retail master bills, adding no operations.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.bill.ProductRetailMaster;

public interface ProductRetailDao extends BaseService<ProductRetailMaster> {

}
