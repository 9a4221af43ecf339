package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IProductOrderBillDeliveryDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("productOrderBillDeliveryDao")
public class ProductOrderBillDeliveryDao extends BillDao<ProductOrderBillDeliveryMaster> implements IProductOrderBillDeliveryDao {

	@Override
	public BigDecimal sumUncompleteQuantity(Warehouse warehouse, Product product) {
		// Ordered minus completed quantity, summed over the product's lines. Example: 10 ordered,
		// 4 completed gives 6. The warehouse filter applies only when it has an id. HQL sum gives
		// null when no lines match.
		String hql = "select sum(d.quantity-d.completeQuantity) from " + getEntityClass().getName()
				+ " o join o.details d where d.product = :product ";
		Map<String, Object> searchMap = new HashMap<String, Object>();
		searchMap.put("product", product);
		if (null != warehouse && null != warehouse.getId()) {
			hql += " and o.warehouse =:warehouse";
			searchMap.put("warehouse", warehouse);
		}
		return (BigDecimal) findUniqueByParams(hql, searchMap);
	}
}
