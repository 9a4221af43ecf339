package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductStockingMaster;

/**
 * 盘点单 DAO; the bill finders come from BillService.
 */
public interface ProductStockingDao extends BillService<ProductStockingMaster> {
}
