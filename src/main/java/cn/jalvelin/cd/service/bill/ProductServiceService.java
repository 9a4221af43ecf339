/*
 * After-sales service bills: extends GenericDao directly rather than BillService, so it has no
 * audit, complete or discard, yet declares its own generateItem.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductServiceMaster;
import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.vo.BillBaseInfo;

import java.math.BigDecimal;
import java.util.List;

//@formatter:off
/**
 * 商品售后服务接口
 */
//@formatter:on
public interface ProductServiceService extends GenericDao<ProductServiceMaster> {
    /**
     * Looks up by product id and returns ProductCommonMaster rows.
     */
    List<ProductCommonMaster> findCommonMasters(Long productId);

    List<ProductServiceMaster> findAll();

    ProductServiceMaster findById(Long id);

    BigDecimal getTotalAmount(Long id);

    List<BillBaseInfo> findBillInfos(Long id);

    ProductServiceMaster findByItem(String serviceNo);

    /**
     * Same signature as BillService.generateItem but not inherited from it.
     */
    String generateItem();
}
