package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("productSeriesNumberDao")
public class ProductSeriesNumberDao extends BaseDao<ProductSeriesNumber> implements cn.jalvelin.cd.dao.api.ProductSeriesNumberDao {
	
	@Override
	public List<ProductSeriesNumber> findBySeriesNumber(String seriesNumber){
		// Exact match. Several rows can share a series number, so a list is returned. A null
		// argument is bound as null and matches no row.
		String hql = "from " +entityClass().getName() +" o where o.seriesNumber=:seriesNumber ";
		Map<String, Object> paramValueMap= new HashMap<String, Object>();
		paramValueMap.put("seriesNumber", seriesNumber);
		return queryByHql(hql, paramValueMap);
	}

	/* (non-Javadoc)
	 * @see cn.jalvelin.cd.dao.api.ProductSeriesNumberDao#findByProductAndWarehouse(cn.jalvelin.cd.domain.base.Product, cn.jalvelin.cd.domain.base.Warehouse)
	 */
	@Override
	public List<ProductSeriesNumber> findByProductAndWarehouse(Product product, Warehouse warehouse) {
		// 1=1 lets every optional filter begin with AND. A null product or warehouse drops that
		// filter, so with both null every row is returned.
		String hql = "from " +entityClass().getName() +" o where 1=1 ";
		Map<String, Object> paramValueMap= new HashMap<String, Object>();
		if (product!=null) {
			hql+="  AND o.product.id=:productId ";
			paramValueMap.put("productId", product.getId());
		}
		if (warehouse!=null) {
			hql+=" AND o.warehouse.id=:warehouseId  ";
			paramValueMap.put("warehouseId", warehouse.getId());
		}
		return queryByHql(hql, paramValueMap);
	}
	
	/* (non-Javadoc)
	 * @see cn.jalvelin.cd.dao.api.ProductSeriesNumberDao#findByProductWarehouseAndState(cn.jalvelin.cd.domain.base.Product, cn.jalvelin.cd.domain.base.Warehouse, java.lang.Integer)
	 */
	@Override
	public List<ProductSeriesNumber> findByProductWarehouseAndState(Product product, Warehouse warehouse, Integer state) {
		// Same optional filters plus state. A null argument widens the result instead of matching
		// null.
		String hql = "from " +entityClass().getName() +" o where 1=1 ";
		Map<String, Object> paramValueMap= new HashMap<String, Object>();
		if (product!=null) {
			hql+="  AND o.product.id=:productId ";
			paramValueMap.put("productId", product.getId());
		}
		if (warehouse!=null) {
			hql+=" AND o.warehouse.id=:warehouseId  ";
			paramValueMap.put("warehouseId", warehouse.getId());
		}
		if (state!=null) {
			hql+=" AND o.state=:state ";
			paramValueMap.put("state", state);
		}
		return queryByHql(hql, paramValueMap);
	}
	
	
	/* (non-Javadoc)
	 * @see cn.jalvelin.cd.dao.api.ProductSeriesNumberDao#findByProductWarehouseStateAndSeriesNumber(cn.jalvelin.cd.domain.base.Product, cn.jalvelin.cd.domain.base.Warehouse, java.lang.Integer, java.lang.String)
	 */
	@Override
	public List<ProductSeriesNumber> findByProductWarehouseStateAndSeriesNumber(Product product, Warehouse warehouse, Integer state, String seriesNumber) {
		// All four filters are optional, so with every argument null the whole table is returned.
		String hql = "from " + entityClass().getName() + " o where 1=1 ";
		
		Map<String, Object> paramValueMap= new HashMap<String, Object>();
		if (product!=null) {
			hql+="  AND o.product.id=:productId ";
			paramValueMap.put("productId", product.getId());
		}
		if (warehouse!=null) {
			hql+=" AND o.warehouse.id=:warehouseId  ";
			paramValueMap.put("warehouseId", warehouse.getId());
		}
		if (state!=null) {
			hql+=" AND o.state=:state ";
			paramValueMap.put("state", state);
		}
		if (seriesNumber !=null) {
			hql+=" AND o.seriesNumber=:seriesNumber ";
			paramValueMap.put("seriesNumber", seriesNumber);
		}
		return queryByHql(hql, paramValueMap);
	}
	
	
	/* (non-Javadoc)
	 * @see cn.jalvelin.cd.dao.api.ProductSeriesNumberDao#findByStockInId(java.lang.Long)
	 */
	@Override
	public List<ProductSeriesNumber> findByStockInId(Long stockInID) {
		// Always limited to state 1. A null stockInID drops only the id filter, so every state-1
		// row is returned.
		String hql = "from " +entityClass().getName() +" o where state=1 ";
		Map<String, Object> paramValueMap= new HashMap<String, Object>();
		if (stockInID!=null) {
			hql+="  AND o.stockInID=:stockInID ";
			paramValueMap.put("stockInID", stockInID);
		}
		return queryByHql(hql, paramValueMap);
	}
	
	/* (non-Javadoc)
	 * @see cn.jalvelin.cd.dao.api.ProductSeriesNumberDao#findByStockOutId(java.lang.Long)
	 */
	@Override
	public List<ProductSeriesNumber> findByStockOutId(Long stockOutID) {
		// Always limited to state -1. A null stockOutID returns every state -1 row.
		String hql = "from " +entityClass().getName() +" o where o.state=-1 ";
		Map<String, Object> paramValueMap= new HashMap<String, Object>();
		if (stockOutID!=null) {
			hql+="  AND o.stockOutID=:stockOutID ";
			paramValueMap.put("stockOutID", stockOutID);
		}
		return queryByHql(hql, paramValueMap);
	}
	
	/* (non-Javadoc)
	 * @see cn.jalvelin.cd.dao.api.ProductSeriesNumberDao#findByOptionalSeriesNumber(java.lang.String)
	 */
	@Override
	public List<ProductSeriesNumber> findByOptionalSeriesNumber(String productSeriesNumber) {
		// Unlike findBySeriesNumber, a null argument here returns every row instead of none.
		String hql = "from " +entityClass().getName() +" o where 1=1 ";
		Map<String, Object> paramValueMap= new HashMap<String, Object>();
		if (null!= productSeriesNumber) {
			hql+="  AND o.seriesNumber=:seriesNumber ";
			paramValueMap.put("seriesNumber", productSeriesNumber);
		}
		List<ProductSeriesNumber> list = queryByHql(hql, paramValueMap);
		return list;
	}
	
	/* (non-Javadoc)
	 * @see cn.jalvelin.cd.dao.api.ProductSeriesNumberDao#findOneBySeriesNumberProductWarehouse(java.lang.String, cn.jalvelin.cd.domain.base.Product, cn.jalvelin.cd.domain.base.Warehouse)
	 */
	@Override
	public ProductSeriesNumber findOneBySeriesNumberProductWarehouse(String seriesNumber, Product product, Warehouse warehouse) {
		// Limited to state 1. The series number is matched with like on lowercased values, so the
		// match ignores case and any % or _ in the argument act as wildcards.
		String hql = "from " + entityClass().getName() + " o where 1=1 and o.state=1 ";
		Map<String, Object> paramValueMap= new HashMap<String, Object>();
		if (null!= seriesNumber) {
			hql +=  "  AND lower(o.seriesNumber) like lower(:seriesNumber) ";
			paramValueMap.put("seriesNumber", seriesNumber);
		}
		if (null!= product) {
			hql+="  AND o.product=:product ";
			paramValueMap.put("product", product);
		}
		if (null!= warehouse) {
			hql+="  AND o.warehouse=:warehouse ";
			paramValueMap.put("warehouse", warehouse);
		}
		List<ProductSeriesNumber> list = queryByHql(hql, paramValueMap);
		// No order by is applied, so when several rows match, which one comes first is up to the
		// database. Returns null when nothing matches.
		return list.size()>0?list.get(0):null;
	}
	
	/* (non-Javadoc)
	 * @see cn.jalvelin.cd.dao.api.ProductSeriesNumberDao#searchActiveBySeriesNumberAndProduct(java.lang.String, cn.jalvelin.cd.domain.base.Product)
	 */
	@Override
	public List<ProductSeriesNumber> searchActiveBySeriesNumberAndProduct(String seriesNumber, Product product) {
		// Same state-1, case-insensitive like match as findOneBySeriesNumberProductWarehouse, but
		// with no warehouse filter and every match returned.
		String hql = "from " + entityClass().getName() + " o where 1=1 and o.state=1 ";
		Map<String, Object> paramValueMap= new HashMap<String, Object>();
		if (null!= seriesNumber) {
			hql +=  "  AND lower(o.seriesNumber) like lower(:seriesNumber) ";
			paramValueMap.put("seriesNumber", seriesNumber);
		}
		if (null!= product) {
			hql+="  AND o.product=:product ";
			paramValueMap.put("product", product);
		}
		hql +=" ";
		List<ProductSeriesNumber> list = queryByHql(hql, paramValueMap);
		return list;
	}
	

	/* (non-Javadoc)
	 * @see cn.jalvelin.cd.dao.api.ProductSeriesNumberDao#searchBySeriesNumberAndProductAnyState(java.lang.String, cn.jalvelin.cd.domain.base.Product)
	 */
	@Override
	public List<ProductSeriesNumber> searchBySeriesNumberAndProductAnyState(String seriesNumber, Product product) {
		// Same search without the state filter, so rows of every state are returned.
		String hql = "from " + entityClass().getName() + " o where 1=1  ";
		Map<String, Object> paramValueMap= new HashMap<String, Object>();
		if (null!= seriesNumber) {
			hql +=  "  AND lower(o.seriesNumber) like lower(:seriesNumber) ";
			paramValueMap.put("seriesNumber", seriesNumber);
		}
		if (null!= product) {
			hql+="  AND o.product=:product ";
			paramValueMap.put("product", product);
		}
		hql +=" ";
		List<ProductSeriesNumber> list = queryByHql(hql, paramValueMap);
		return list;
	}


	
	
}
