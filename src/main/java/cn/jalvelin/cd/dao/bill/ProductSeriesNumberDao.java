/*
 * Declares lookups for product serial number rows by serial number, product, warehouse, state,
 * bill number or purchase and sale ids. The productSeriesNumberDao repository implements the first
 * seven by building HQL, and the later six of those drop the condition of any null argument.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;

import java.util.List;

/**
 * 系列号
 */
public interface ProductSeriesNumberDao extends GenericDao<ProductSeriesNumber> {
    /**
     * Exact match on seriesNumber; the implementation binds the argument with no null check,
     * unlike the optional filters of the other finders.
     */
    List<ProductSeriesNumber> findSeriesNum(String SN);

    List<ProductSeriesNumber> findSeriesNumByProductAndWarehouse(Product product, Warehouse warehouse);

    /**
     * State is an Integer code added as a third optional filter, so a null state returns the same
     * rows as findSeriesNumByProductAndWarehouse.
     */
    List<ProductSeriesNumber> findSeriesNumByProductWarehouseState(Product product, Warehouse warehouse,
                                                                   Integer state);

    /**
     * Combines product, warehouse and state with a serial prefix; the narrowest of the find
     * variants.
     */
    List<ProductSeriesNumber> findSeriesNumByCondition(Product product, Warehouse warehouse,
                                                       Integer state, String prefix);

    /**
     * Returns a list even though it is looked up by a single id.
     */
    List<ProductSeriesNumber> findSeriesNumById(Long id);

    List<ProductSeriesNumber> findSeriesNumByPrefix(String SN);

    /**
     * The implementation returns the boxed result of comparing the list size, so it never returns
     * null.
     */
    Boolean findBooleanBySeriesNumber(String SN, Product product);

    List<ProductSeriesNumber> findBySeriesNo(String seriesNo);

    List<ProductSeriesNumber> findByProductAndWarehouse(Product product, Warehouse wh);

    List<ProductSeriesNumber> findByProductWarehouseLimit(Product product, Warehouse wh, Integer limit);

    /**
     * Any of the states matches; each null argument drops its condition.
     */
    List<ProductSeriesNumber> findByProductWarehouseStatus(Product product, Warehouse wh, Integer[] status, String seriesNo);

    List<ProductSeriesNumber> findByPurchaseId(Long id);

    List<ProductSeriesNumber> findBySaleId(Long id);

    List<ProductSeriesNumber> findByBillNo(String billNo);

    ProductSeriesNumber findBySeriesNoProductWarehouse(String seriesNo, Product product, Warehouse wh);

    List<ProductSeriesNumber> findByNumberAndProduct(String seriesNo, Product product);

    List<ProductSeriesNumber> findUnusedByNumber(String seriesNo, Product product);

    ProductSeriesNumber findSeriesNumber(String seriesNo);

    ProductSeriesNumber findSeriesNumberByNo(String number);
}
