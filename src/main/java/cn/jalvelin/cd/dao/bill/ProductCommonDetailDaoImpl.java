/*
 * Runs two single-result HQL queries on product common detail rows: each names the entity class,
 * binds one named parameter through a map and casts what the inherited findUnique returns.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Spring bean "productCommonDetailDao".
 */
@Repository("productCommonDetailDao")
public class ProductCommonDetailDaoImpl extends BaseDao<ProductCommonDetail> implements ProductCommonDetailDao {

	@Override
	public BigDecimal sumQuantityByStockDetail(Long stockDetailID) {
		// Totals quantity over all rows tied to the stock detail; as in SQL, the sum is null, not
		// zero, when no row matches.
		String hql = "select sum(o.quantity) from " + getEntityClass().getName() + " o where o.stockDetailID=:stockDetailID ";
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("stockDetailID", stockDetailID);

		return (BigDecimal) findUnique(hql, paramValueMap);
	}

	@Override
	public ProductCommonDetail findDetailById(Long id) {
		String hql = "from " + getEntityClass().getName() + " o where o.id=:id ";
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		paramValueMap.put("id", id);

		return (ProductCommonDetail) findUnique(hql, paramValueMap);
	}
}
