/*
 * Declares the PeriodStock service: the inherited BaseService operations plus one stock lookup
 * narrowed by warehouse, product type and an additional ObjectQuery.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.sys.PeriodStock;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.util.List;

public interface PeriodStockService extends BaseService<PeriodStock> {
    /**
     * 查询库存的方法
     * @param warehouse 仓库
     * @param productType 产品分类
     * @param extraCondition 产品库存额外查询条件
     */
    public List<PeriodStock> findStocks(Warehouse warehouse, ProductType productType, ObjectQuery extraCondition);

}
