package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.service.IBaseService;

import java.util.List;

/**
 * Series number lookups by number, product, warehouse and in-stock state. The list return types
 * allow several records, or several products, for one series number, so callers should not assume
 * a single match.
 */
public interface IProductSeriesNumberService extends IBaseService<ProductSeriesNumber> {
    /**
     * 通过序列号查询序列号记录
     *
     * @param seriesNumber
     * @return
     */
    List<ProductSeriesNumber> findSeriesNum(String seriesNumber);

    /**
     * 通过商品和仓库查询序列号
     *
     * @param product
     * @param warehouse
     * @return
     */
    List<ProductSeriesNumber> findSeriesNumByProductAndWarehouse(Product product, Warehouse warehouse);

    /**
     * 根据商品和仓库以及序列号的在库状态 查询记录
     *
     * @param product
     * @param warehouse
     * @param state
     * @return
     */
    List<ProductSeriesNumber> findSeriesNumByProductWarehouseState(Product product, Warehouse warehouse, Integer state);

    /**
     * 根据序列号查询是否存在该序列号对应的商品信息
     *
     * @param seriesNumber
     * @param product
     * @return
     */
    Boolean findBooleanBySeriesNumber(String seriesNumber, Product product);

    /**
     * 根据序列号，查询出该序列号所对应的商品
     *
     * @param seriesNumber
     * @return
     */
    List<Product> findProductBySeriesNumber(String seriesNumber);
}
