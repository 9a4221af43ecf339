/*
 * Data access for delivery orders: sums the quantity still owed for a product, optionally within
 * one warehouse, and lists a business unit's orders that have an open receivable.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("productOrderBillDeliveryDao")
public class ProductOrderBillDeliveryDao extends
		ProductOrderBillDao<ProductOrderBillDeliveryMaster> implements cn.jalvelin.cd.dao.bill.ProductOrderBillDeliveryDao {

	@Override
	@SuppressWarnings("unchecked")
	public BigDecimal calcStockAmount(Warehouse warehouse, Product product) {
		// Each detail adds quantity minus completeQuantity; a null completeQuantity makes that
		// term null, which the SQL sum skips.
		String hql = "select sum(d.quantity-d.completeQuantity) from " + getEntityClass().getName() + " o join o.details d where d.product = :product ";
		Map<String, Object> searchMap = new HashMap<>();
		searchMap.put("product", product);
		// The warehouse filter applies only when a warehouse with an id is given; otherwise every
		// warehouse counts.
		if (null != warehouse && null != warehouse.getId()) {
			hql += " and o.warehouse =:warehouse";
			searchMap.put("warehouse", warehouse);
		}
		// With no matching details the sum is null, not zero.
		return (BigDecimal) findUnique(hql, searchMap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ProductOrderBillDeliveryMaster> findDeliveriesByOrderId(Long businessUnitId) {
		// Rows with a null paidArap drop out because the difference is null.
		String hql = "from ProductOrderBillDeliveryMaster o where o.arap>0 and (o.arap-o.paidArap) > 0 "
				+ "and   o.businessUnit.id  =  :businessUnitId  ORDER BY id desc";
		Map<String, Object> paramValueMap = new HashMap<>();
		paramValueMap.put("businessUnitId", businessUnitId);
		return findListByMap(hql, paramValueMap);
	}
}
