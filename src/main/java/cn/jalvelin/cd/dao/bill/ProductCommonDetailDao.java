/*
 * DAO for product bill detail rows.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;

import java.math.BigDecimal;

/**
 * 商品单据明细
 */
public interface ProductCommonDetailDao extends GenericDao<ProductCommonDetail> {
    /**
     * Sums the quantities of the details linked to the given stock detail id.
     */
    BigDecimal sumQuantityByStockDetail(Long id);

    /**
     * 按id查明细
     */
    ProductCommonDetail findDetailById(Long id);
}
