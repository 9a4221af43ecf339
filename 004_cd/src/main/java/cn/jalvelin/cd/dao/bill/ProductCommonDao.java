package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.util.query.QueryObject;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * T is unbounded, yet findById and applyPrice work on ProductCommonMaster, not T.
 */
public interface ProductCommonDao<T> extends GenericDao<T> {

    // 根据id查询单据
    ProductCommonMaster findById(Long billId);

    /**
     * 查询指定商品单据的价格历史
     *
     * @param units   业务往来单位
     * @param wh      目标商品仓库
     * @param product 目标商品
     */
    List<BigDecimal> findPriceHistory(BusinessUnits units, Warehouse wh, Product product);

    /**
     * Takes the base master type, so any bill kind sharing ProductCommonMaster can be passed.
     */
    void applyPrice(ProductCommonMaster master, BigDecimal price);

    // 根据QueryObject查询单据
    List<T> findByQuery(QueryObject qo);

    List<LongBigDecimalVO> sumByDateRange(Date startDate, Date endDate);

    List<LongBigDecimalVO> sumBefore(Date date);
}
