package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;

import java.util.List;
import java.util.Map;

public interface ProductSeriesNumberDao extends BaseService<ProductSeriesNumber> {

    List<ProductSeriesNumber> findByBillNo(String billNo);

    List<ProductSeriesNumber> findByProductWarehouse(Product product, Warehouse warehouse);

    /**
     * Same product and warehouse lookup as above, also filtered by a status.
     */
    List<ProductSeriesNumber> findByProductWarehouseQty(Product product, Warehouse warehouse, Integer status);

    /**
     * Returns one record, not a list, for a number, product and warehouse.
     */
    ProductSeriesNumber findByNumberProductWarehouse(String number, Product product, Warehouse warehouse);

    List<Product> findProductsByBill(String billNo);

    /**
     * Summary rows come back as maps for one bill and product.
     */
    List<Map<String, Object>> summarizeByBillProduct(String billNo, Product product);
}
