/*
 * Generic product-bill service contract that adds a historical price lookup and an unfinished-bill
 * query to the base operations for T.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.service.IBaseService;
import cn.jalvelin.cd.util.try_.do_;

import java.math.BigDecimal;
import java.util.List;

public interface IProductCommonService<T> extends IBaseService<T> {

    /**
     * 查询当前商品关于往来单位的历史价格
     */
    List<BigDecimal> findPriceHistory(BusinessUnits b, Warehouse w, Product p);

    /**
     * Unlike the price lookup, returns whole T bills, filtered by the do_ criteria.
     */
    List<T> findAllUnFinished(do_ d);
}
