/*
 * Binds BillService to ProductCostAdjustMaster bills and adds no members.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductCostAdjustMaster;

public interface ProductCostAdjustService extends BillService<ProductCostAdjustMaster> {}
