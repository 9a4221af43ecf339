package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * T is unbounded, yet findCommonById and calcRemainAmount work on ProductCommonMaster, not T.
 */
public interface ProductCommonDao<T> extends ReportBaseService<T> {

    // 根据id查询单据
    ProductCommonMaster findCommonById(Long billId);

    /**
     * 查询指定商品单据的价格历史
     *
     * @param units   业务往来单位
     * @param wh      目标商品仓库
     * @param product 目标商品
     * @param productUnit 计量单位, 为空时不限
     */
    List<BigDecimal> findPriceHistory(BusinessUnits units, Warehouse wh, Product product, String productUnit);

    /**
     * Takes the base master type, so any bill kind sharing ProductCommonMaster can be passed.
     */
    void calcRemainAmount(ProductCommonMaster master, BigDecimal paid);

    /**
     * 往来单位未完成(未结清)的单据
     */
    List<T> findByBusinessUnit(BusinessUnits businessUnit);

    // 根据QueryObject查询单据
    List<T> findUnfinishedByQuery(HqlQuery qo);

    List<LongBigDecimalVO> sumByDateRange(Date startDate, Date endDate);

    List<LongBigDecimalVO> sumBefore(Date date);
}
