package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.bill.ProductCostAdjustMaster;

/**
 * 商品成本调整单
 */
public interface ProductCostAdjustDao extends GenericDao<ProductCostAdjustMaster> {
}
