/*
 * Data access for sales delivery return bills: lists a business unit's returns with an unpaid
 * balance and gives the base class a fresh return master through getMaster.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 产品销售退货管理
 */
@Repository("productDeliveryReturnDao")
public class ProductDeliveryReturnDao extends ProductCommonDao<ProductDeliveryReturnMaster>
		implements cn.jalvelin.cd.dao.bill.ProductDeliveryReturnDao {

	protected ProductDeliveryReturnMaster newDeliveryReturnMaster() {
		return new ProductDeliveryReturnMaster();
	}

	@Override
	public List<ProductDeliveryReturnMaster> findDeliveryReturnsByMasterId(
			Long businessUnitId) {
		// Keeps returns with positive arap and a positive remainder after paidArap that are not
		// tied to a service master, newest id first; a null paidArap excludes the row.
		String hql = "from ProductDeliveryReturnMaster o where o.arap>0 and (o.arap-o.paidArap) > 0 "
				+ " and o.businessUnit.id=:businessUnitId AND o.productServiceMasterId is null ORDER BY id desc";
		Map<String, Object> paramValueMap = new HashMap<>();
		paramValueMap.put("businessUnitId", businessUnitId);
		return findListByMap(hql, paramValueMap);
	}

	@Override
	protected ProductDeliveryReturnMaster getMaster() {
		return newDeliveryReturnMaster();
	}
}
