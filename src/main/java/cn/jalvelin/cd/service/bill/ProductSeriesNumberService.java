package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.core.GenericDao;

import java.util.List;
import java.util.Map;

//@formatter:off
/**
 * 商品串号管理服务接口
 */
//@formatter:on
public interface ProductSeriesNumberService extends GenericDao<ProductSeriesNumber> {

    /**
     * 根据串号查找
     */
    List<ProductSeriesNumber> findBySeriesNo(String seriesNo);

    /**
     * 根据商品和仓库查找串号
     */
    List<ProductSeriesNumber> findByProductWarehouse(Product product, Warehouse warehouse);

    /**
     * 根据商品、仓库和状态查找串号
     */
    List<ProductSeriesNumber> findByProductWarehouseAndStatus(Product product, Warehouse warehouse, Integer status);

    /**
     * 根据串号、商品和仓库查找
     */
    ProductSeriesNumber findBySeriesNoAndProduct(String seriesNo, Product product, Warehouse warehouse);

    /**
     * 根据串号查找商品列表
     */
    List<Product> findProductsBySeriesNo(String seriesNo);

    /**
     * Usage rows for a serial number and product, each row a map from column name to value.
     */
    List<Map<String, Object>> findSeriesUsage(String seriesNo, Product product);

    /**
     * Marks the serial numbers of the product in the warehouse as gone out, recording the outbound
     * bill type and the bill with this id.
     */
    void stockOut(String[] seriesNos, Product product, Warehouse warehouse, int outType, Long billId);

    /**
     * Counterpart of stockOut for incoming stock: records the serial numbers as in stock, with the
     * inbound bill type and the bill with this id.
     */
    void stockIn(String[] seriesNos, Product product, Warehouse warehouse, int inType, Long billId);

    /**
     * Takes only one warehouse, like stockIn and stockOut.
     */
    void transferSeries(String[] seriesNos, Product product, Warehouse warehouse, int quantity, Long billId);
}
