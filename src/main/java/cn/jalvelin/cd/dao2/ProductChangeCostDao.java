/*
 * Repository for product cost change master bills with two single-result lookups: by a detail's id
 * through the details join, and by bill number matched against the item field.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.bill.ProductChangeCostService;
import cn.jalvelin.cd.domain.bill.ProductChangeCostMaster;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("productChangeCostDao")
public class ProductChangeCostDao extends AbstractReportService<ProductChangeCostMaster>
		implements ProductChangeCostService {

	@Override
	public ProductChangeCostMaster findChangeCostByDetailId(Serializable detailId) {
		String hql = "SELECT m FROM ProductChangeCostMaster m JOIN m.details d WHERE d.id=:detailId AND d.master.id=m.id";
		List<ProductChangeCostMaster> list = super.findByNamedParam(hql, "detailId", detailId);
		// Null when no detail has the id.
		return list.size() > 0 ? list.get(0) : null;
	}

	@Override
	public ProductChangeCostMaster findByBillNo(String item) {
		String hql = "SELECT m FROM ProductChangeCostMaster m WHERE m.item=:item";
		List<ProductChangeCostMaster> list = super.findByNamedParam(hql, "item", item);
		// If several masters share the item, only the first row returned is used; none gives null.
		return list.size() > 0 ? list.get(0) : null;
	}
}
