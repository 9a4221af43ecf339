package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.impl2.PeriodAwareDaoImpl;
import cn.jalvelin.cd.dao3.PeriodStockDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.sys.PeriodStock;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 期初库存dao
 */
@Repository("periodStockDao")
public class PeriodStockDaoImpl extends PeriodAwareDaoImpl<PeriodStock> implements PeriodStockDao {

	/**
	 * Rows of the same period, product and warehouse as the given one; a null period matches rows
	 * without a period.
	 */
	@Override
	public List<PeriodStock> findStocks(PeriodStock periodStock) {
		String hql = "from " + getEntityClass().getName()
				+ " o where o.product = :product and o.warehouse = :warehouse";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("product", periodStock.getProduct());
		params.put("warehouse", periodStock.getWarehouse());
		if (null == periodStock.getAccountingPeriod()) {
			hql += " and o.accountingPeriod is null";
		} else {
			hql += " and o.accountingPeriod = :accountingPeriod";
			params.put("accountingPeriod", periodStock.getAccountingPeriod());
		}
		return findListByMap(hql, params);
	}

	/**
	 * Rows of the warehouse whose product is of one of the types (a null list applies no type
	 * filter), with the query's conditions added.
	 */
	@Override
	public List<PeriodStock> findStocksByWarehouse(Warehouse warehouse, List<ProductType> productTypes,
			HqlQuery query) {
		if (null == query) {
			query = new HqlQuery(getEntityClass());
		}
		query.setQueryClass(getEntityClass());
		query.addCondition("warehouse = :warehouse", "warehouse", warehouse);
		if (null != productTypes && !productTypes.isEmpty()) {
			query.addCondition("and product.productType in (:productTypes)", "productTypes", productTypes);
		}
		return findByQuery(query);
	}

	/**
	 * Rows of the given products in the warehouse.
	 */
	@Override
	public List<PeriodStock> findStocksByProducts(List<Product> products, Long warehouseId) {
		String hql = "from " + getEntityClass().getName()
				+ " o where o.product in (:products) and o.warehouse.id = :warehouseId";
		return findByNamedParam(hql, new String[] { "products", "warehouseId" },
				new Object[] { products, warehouseId });
	}

}
