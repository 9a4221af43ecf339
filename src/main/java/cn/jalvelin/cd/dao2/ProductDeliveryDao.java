/*
 * Data access for ordinary sales delivery bills. It builds a filtered query over common masters
 * that is limited to delivery and delivery-return bills in an incomplete state. It also lists a
 * business unit's deliveries that still carry an open receivable, and it hands the base class
 * fresh delivery masters through getMaster.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.state.StateManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 单据订单销售的管理
 */
@Repository("productDeliveryDao")
public class ProductDeliveryDao extends ProductCommonDao<ProductDeliveryMaster>
		implements cn.jalvelin.cd.dao.bill.ProductDeliveryDao {

	protected ProductDeliveryMaster newDeliveryMaster() {
		return new ProductDeliveryMaster();
	}

	@Override
	public List<ProductCommonMaster> findCommonMastersByQuery(HqlQuery objectQuery) {
		objectQuery = applyQuery(objectQuery);
		// Querying the common master type lets both delivery and return bills match; the type rule
		// added below narrows the result to those two.
		objectQuery.setBaseHql("from ProductCommonMaster o ");
		QueryGroup queryGroup = objectQuery.getQueryGroup();
		// A blank operator defaults to and.
		if (StringUtils.isBlank(queryGroup.getOp())) {
			queryGroup.setOp("and");
		}
		// Filters joined by or stand as one group beside the rule added below, so they cannot
		// widen it.
		if (QueryGroup.OR.equalsIgnoreCase(queryGroup.getOp())
				&& queryGroup.getRules().size() + queryGroup.getGroups().size() > 0) {
			// For user filters a or b, the final condition becomes (a or b) and the delivery rule.
			queryGroup = new QueryGroup();
			queryGroup.setOp(QueryGroup.AND);
			queryGroup.getGroups().add(objectQuery.getQueryGroup());
			objectQuery.setQueryGroup(queryGroup);
		}
		// The field text carries the paidArap and type conditions and ends in state, the property
		// that the in operation compares with the incomplete states.
		queryGroup
				.getRules()
				.add(new QueryRule(
						"paidArap is not null and type(o) in (ProductDeliveryMaster,ProductDeliveryReturnMaster) and state",
						FieldOperation.in, StateManager.getUnCompleteStates()));
		return findListByMap(objectQuery.getQueryHql(), objectQuery.getParamValues());
	}

	@Override
	public List<ProductDeliveryMaster> findDeliveriesByMasterId(
			Long businessUnitId) {
		// A null paidArap makes the difference null in SQL, so such bills drop out; rows already
		// linked to a service master are excluded, and the newest id comes first.
		String hql = "from ProductDeliveryMaster o where o.arap>0 and (o.arap-o.paidArap) > 0 "
				+ "and  o.businessUnit.id=:businessUnitId AND o.productServiceMasterId is null   ORDER BY id desc";
		Map<String, Object> paramValueMap = new HashMap<>();
		paramValueMap.put("businessUnitId", businessUnitId);
		return findListByMap(hql, paramValueMap);
	}

	@Override
	protected ProductDeliveryMaster getMaster() {
		return newDeliveryMaster();
	}
}
