package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductCostAdjustMaster;
import cn.jalvelin.cd.core.GenericDao;

//@formatter:off
/**
 * 商品成本调整
 */
//@formatter:on
public interface ProductCostAdjustService extends GenericDao<ProductCostAdjustMaster> {

}
