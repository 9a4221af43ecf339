/*
 * Repository for dismantle master bills whose lookups resolve a detail id to the master that owns
 * it.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductDismantleMaster;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 拆卸单据管理
 */
@Repository("productDismantleDao")
public class ProductDismantleDao extends ReportServiceImpl<ProductDismantleMaster>
		implements cn.jalvelin.cd.dao.bill.ProductDismantleDao {

	public ProductDismantleMaster findDismantleByDetailId(Serializable detailId) {
		String hql = "SELECT m FROM ProductDismantleMaster m JOIN m.details d WHERE d.id=:detailId AND d.master.id=m.id";
		List<ProductDismantleMaster> list = super.findByNamedParam(hql, "detailId", detailId);
		// Null when no detail matches.
		return list.size() > 0 ? list.get(0) : null;
	}

	@Override
	public ProductDismantleMaster findById2(Serializable id) {
		// The id is treated as a detail id, so this returns the owning master, not the master with
		// that id.
		return findDismantleByDetailId(id);
	}
}
