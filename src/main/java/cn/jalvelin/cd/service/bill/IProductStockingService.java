/*
 * Stocking-bill service contract whose two extra operations find a ProductStockingMaster by bill
 * number rather than by id.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductStockingMaster;
import cn.jalvelin.cd.service.IBaseService;

/**
 * 商品盘点单 接口
 */
public interface IProductStockingService extends IBaseService<ProductStockingMaster> {
    /**
     * Returns the ProductStockingMaster for the given bill number.
     */
    ProductStockingMaster continueStocking(String billNumber);

    /**
     * 审核库存盘点单
     * @param billNumber
     */
    void updateAudit(String billNumber);
}
