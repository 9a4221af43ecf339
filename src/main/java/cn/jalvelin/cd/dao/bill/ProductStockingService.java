/*
 * Binds BillService to ProductStockingMaster bills and adds no members.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductStockingMaster;

public interface ProductStockingService extends BillService<ProductStockingMaster> {}
