package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductDismantleMaster;

/**
 * 产品拆装单据
 */
public interface ProductDismantleDao extends MasterBaseService<ProductDismantleMaster> {
}
