package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Most listing methods return untyped rows as maps rather than entities.
 */
public interface ProductStockDetailDao extends BaseService<ProductStockDetail> {

    List<Map<String, Object>> listStockByWarehouses(List<Warehouse> exportWarehouses);

    List<Map<String, Object>> listStockByType(Warehouse warehouse, ProductType type);

    /**
     * Takes an ObjectQuery on top of the warehouse, type and region filters.
     */
    List<Map<String, Object>> listStockByTypeRegion(Warehouse warehouse, ProductType productType, Region region, ObjectQuery objectQuery);

    List<Map<String, Object>> listStockDetails(ObjectQuery objectQuery);

    /**
     * Quantity for one warehouse and one product, summed as a BigDecimal.
     */
    BigDecimal sumQuantityByWarehouseProduct(Warehouse warehouse, Product product);

    List<ProductStockDetail> findStockDetails(Warehouse warehouse, Product product);

    List<Map<String, Object>> summarizeStockByProduct(Product product);

    BigDecimal totalStockByProduct(Product product);

    /**
     * A separate query from totalStockByProduct, so callers should not assume the two are equal.
     */
    BigDecimal availableStockByProduct(Product product);
}
