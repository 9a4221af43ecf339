package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;

import java.util.List;

/**
 * Serial number lookups by number, product, warehouse, status and bill.
 * findBySeriesNoProductWarehouse, findSeriesNumber and findSeriesNumberByNo return one object. The
 * other finders return lists that may hold several matches, including several entries for the same
 * number under different products or warehouses.
 */
public interface ProductSeriesNumberService extends GenericDao<ProductSeriesNumber> {
	/**
	 * 根据系列号查询系列号对象
	 * 
	 * @param seriesNo
	 * @return
	 */
	List<ProductSeriesNumber> findBySeriesNo(String seriesNo);

	/**
	 * 根据商品、仓库寻找系列号
	 * 
	 * @param product
	 * @param wh
	 * @return
	 */
	List<ProductSeriesNumber> findByProductAndWarehouse(Product product, Warehouse wh);

	/**
	 * 根据商品、仓库寻找系列号
	 * 
	 * @param product
	 * @param wh
	 * @param limit
	 * @return
	 */
	List<ProductSeriesNumber> findByProductWarehouseLimit(Product product, Warehouse wh, Integer limit);

	/**
	 * 根据商品、仓库、状态查询系列号
	 * 
	 * @param product
	 * @param wh
	 * @param status
	 * @param seriesNo
	 * @return
	 */
	List<ProductSeriesNumber> findByProductWarehouseStatus(Product product, Warehouse wh, Integer[] status, String seriesNo);

	/**
	 * 根据采购单Id查询采购系列号
	 * 
	 * @param id
	 * @return
	 */
	List<ProductSeriesNumber> findByPurchaseId(Long id);

	/**
	 * 根据销售单Id查询系列号
	 * 
	 * @param id
	 * @return
	 */
	List<ProductSeriesNumber> findBySaleId(Long id);

	/**
	 * 根据单据编号查询系列号
	 * 
	 * @param billNo
	 * @return
	 */
	List<ProductSeriesNumber> findByBillNo(String billNo);

	/**
	 * 根据系列号、商品、仓库查询系列号，唯一
	 * 
	 * @param seriesNo
	 * @param product
	 * @param wh
	 * @return
	 */
	ProductSeriesNumber findBySeriesNoProductWarehouse(String seriesNo, Product product, Warehouse wh);

	/**
	 * 根据系列号和商品查询系列号
	 * 
	 * @param seriesNo
	 * @param product
	 * @return
	 */
	List<ProductSeriesNumber> findByNumberAndProduct(String seriesNo, Product product);

	/**
	 * 根据系列号查询并且未使用过
	 * 
	 * @param seriesNo
	 * @param product
	 * @return
	 */
	List<ProductSeriesNumber> findUnusedByNumber(String seriesNo, Product product);

	/**
	 * 根据系列号查询系列号对象
	 * 
	 * @param seriesNo
	 * @return
	 */
	ProductSeriesNumber findSeriesNumber(String seriesNo);

	/**
	 * 根据序列号查询
	 * 
	 * @param number
	 * @return
	 */
	ProductSeriesNumber findSeriesNumberByNo(String number);
}
