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
 * Stock detail rows and the totals built from them. The sum methods return one BigDecimal. The
 * summary methods return one map per group, with keys set by the implementation. findDetails,
 * findAvailableDetails and findOutDetails take the same warehouse and product but return different
 * subsets of rows. sumQuantityByProduct, sumAvailableByProduct and sumOutByProduct are the
 * per-product totals across warehouses. findForAllocation narrows rows for serial assignment by
 * warehouse, product, a quantity and a detail id.
 */
public interface ProductStockDetailService extends GenericDao<ProductStockDetail> {

	/**
	 * 根据产品和仓库获取相应数量
	 * 
	 * @param wh
	 * @param product
	 * @return
	 */
	BigDecimal sumQuantity(Warehouse wh, Product product);

	/**
	 * 获取某种产品的数量
	 * 
	 * @param product
	 * @return
	 */
	BigDecimal sumQuantityByProduct(Product product);

	/**
	 * 根据仓库、产品类别统计
	 * 
	 * @param wh
	 * @param myTypes
	 * @return
	 */
	List<Map<String, Object>> summaryByTypes(Warehouse wh, List<ProductType> myTypes);

	/**
	 * 获取某仓库下某产品的库存明细
	 * 
	 * @param warehouse
	 * @param product
	 * @return
	 */
	List<ProductStockDetail> findDetails(Warehouse warehouse, Product product);

	/**
	 * 获取某仓库下某产品的可用库存明细
	 * 
	 * @param warehouse
	 * @param product
	 * @return
	 */
	List<ProductStockDetail> findAvailableDetails(Warehouse warehouse, Product product);

	/**
	 * 获取某仓库下某产品取出的库存明细
	 * 
	 * @param warehouse
	 * @param product
	 * @return
	 */
	List<ProductStockDetail> findOutDetails(Warehouse warehouse, Product product);

	/**
	 * 根据仓库查询
	 * 
	 * @param warehouses
	 * @return
	 */
	List<Map<String, Object>> summaryByWarehouses(List<Warehouse> warehouses);

	/**
	 * 根据过滤条件统计
	 * 
	 * @param filter
	 * @return
	 */
	List<Map<String, Object>> summaryByFilter(HqlQuery filter);

	/**
	 * 根据仓库、产品类别和查询参数统计
	 * 
	 * @param warehouses
	 * @param productTypes
	 * @param filter
	 * @return
	 */
	List<Map<String, Object>> summaryByWarehousesAndTypes(List<Warehouse> warehouses, List<ProductType> productTypes, HqlQuery filter);

	/**
	 * 根据商品和ID数组统计库存数量
	 * 
	 * @param product
	 * @param masterIds
	 * @return
	 */
	List<Map<String, Object>> summaryByProductIds(Product product, Long[] masterIds);

	/**
	 * 根据时间范围获取期间库存
	 * 
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	List<PeriodStock> findPeriodStocks(Date beginTime, Date endTime);

	/**
	 * 估算产品可用库存
	 * 
	 * @param product
	 * @return
	 */
	BigDecimal sumAvailableByProduct(Product product);

	/**
	 * 获取进行序列号分配时候的库存品明细
	 * @param wh 指定仓库分配
	 * @param product 商品
	 * @param value
	 * @param detailID
	 * @return
	 */
	List<ProductStockDetail> findForAllocation(Warehouse wh, Product product, BigDecimal value, Long detailID);

	/**
	 * 估算产品取出的库存数量
	 * 
	 * @param product
	 * @return
	 */
	BigDecimal sumOutByProduct(Product product);

	/**
	 * 获取库存明细中的一条数据
	 * 
	 * @param warehouse
	 * @param product
	 * @return
	 */
	ProductStockDetail findOneDetail(Warehouse warehouse, Product product);

}
