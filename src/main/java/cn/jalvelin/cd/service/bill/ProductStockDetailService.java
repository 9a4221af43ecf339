/*
 * Stock ledger service: cost and quantity calculations, stock queries in several groupings, and
 * product price lookups.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

//@formatter:off
/**
 * 商品库存流水数据服务接口
 */
//@formatter:on
public interface ProductStockDetailService extends GenericDao<ProductStockDetail> {

	/**
	 * Takes a warehouse and product, a quantity and amount, the bill id and a check flag, and
	 * returns a BigDecimal cost.
	 */
	public BigDecimal calcStockCost(Warehouse warehouse, Product product, BigDecimal quantity, BigDecimal amount, Long billId, boolean check);

	/**
	 * Takes the same inputs as calcStockCost minus the amount, and returns a quantity.
	 */
	public BigDecimal calcStockQuantity(Warehouse warehouse, Product product, BigDecimal quantity, Long billId, boolean check);

	// 查询某几个仓库的仓位
	List<Map<String, Object>> queryStockByWarehouses(List<Warehouse> warehouses);

	// 按照仓库、type，查询
	List<Map<String, Object>> queryStockByType(Warehouse warehouse, ProductType type);

	// 按照仓库、type、region，查询
	List<Map<String, Object>> queryStockByTypeRegion(Warehouse warehouse, ProductType type, Region region, HqlQuery hqlQuery);

	// 商品库存查询
	List<Map<String, Object>> queryStockSummary(HqlQuery hqlQuery);

	/**
	 * Same signature as ProductOrderDeliveryService.getStockQuantity.
	 */
	BigDecimal getStockQuantity(Warehouse currentWarehouse, Product product);

	/**
	 * This and findStockHistory both take a warehouse and product and return ProductStockDetail
	 * entries.
	 */
	List<ProductStockDetail> findStockDetails(Warehouse warehouse, Product product);

	List<ProductStockDetail> findStockHistory(Warehouse warehouse, Product product);

	/**
	 * Combines a product with an id array and returns rows as maps, like the other stock query
	 * methods.
	 */
	List<Map<String, Object>> queryStockByProductIds(Product product, Long[] ids);

	/**
	 * This and getLatestPrice are keyed on the product alone, with no warehouse.
	 */
	BigDecimal getAveragePrice(Product product);

	BigDecimal getLatestPrice(Product product);
}
