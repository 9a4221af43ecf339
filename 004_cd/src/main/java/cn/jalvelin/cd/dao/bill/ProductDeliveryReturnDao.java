package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;

/**
 * 销售退货单
 */
public interface ProductDeliveryReturnDao extends ProductCommonDao<ProductDeliveryReturnMaster> {
}
