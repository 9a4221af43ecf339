/*
 * Declares queries over stock detail rows held per warehouse and product. Sums, detail lists,
 * availability checks and price-and-batch lookups take one warehouse and one product. The
 * inventory finders return String-keyed maps for product types, warehouse lists, one product or an
 * HqlQuery filter. Other methods cover period stock within a date range, and price and amount
 * figures for a whole product.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.domain.sys.PeriodStock;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 库存明细
 */
public interface ProductStockDetailDao extends GenericDao<ProductStockDetail> {
    BigDecimal sumStockQuantity(Warehouse warehouse, Product product);

    // 按照商品分类统计库存
    List<Map<String, Object>> findInventoryByType(Warehouse warehouse, List<ProductType> productTypes);

    List<ProductStockDetail> findDetailASC(Warehouse warehouse, Product product);

    // 查询指定商品和仓库的记录
    List<ProductStockDetail> findDetails(Warehouse warehouse, Product product);

    /**
     * Unlike sumStockQuantity, this also takes a changed quantity and a commonDetailId alongside
     * the warehouse and product.
     */
    BigDecimal calcAvailableQuantity(Warehouse warehouse, Product product, BigDecimal changedQuantity,
                                     Long commonDetailId);

    List<Map<String, Object>> findInventoryByWarehouses(List<Warehouse> warehouses);

    // 根据查询条件获取库存信息
    List<Map<String, Object>> findInventoryByQuery(HqlQuery queryObject);

    // 根据仓库、商品分类和查询条件获取库存信息
    List<Map<String, Object>> findInventoryByWarehousesAndTypes(List<Warehouse> warehouses,
                                                                      List<ProductType> productTypes, HqlQuery queryObject);

    // 查询商品的库存分布
    List<Map<String, Object>> inventoryDistribution(Product product);

    // 查询日期范围内的期间库存
    List<PeriodStock> findPeriodStocks(Date startDate, Date endDate);

    /**
     * This and findAmountByProduct take only a product, with no warehouse argument.
     */
    BigDecimal findMinPurchasePrice(Product product);

    /**
     * Narrows the warehouse-product details to one cost price and one batch id.
     */
    List<ProductStockDetail> findDetailsByPriceAndBatch(Warehouse warehouse, Product product, BigDecimal costPrice,
                                                        Long batchId);

    BigDecimal findAmountByProduct(Product product);

    /**
     * 仓库中商品的第一条库存明细(移动加权平均法下只有一条), 没有时为null
     */
    ProductStockDetail findOneDetail(Warehouse warehouse, Product product);
}
