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
    List<ProductSeriesNumber> findSeriesNum(String SN);

    List<ProductSeriesNumber> findSeriesNumByProductAndWarehouse(Product product, Warehouse warehouse);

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

    Boolean findBooleanBySeriesNumber(String SN, Product product);
}
