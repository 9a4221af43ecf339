/*
 * Finds the same-transfer bill that owns a given detail line by joining masters to their details
 * and matching the detail id. findById2 delegates to that lookup, so both methods take a detail
 * id.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;

import java.util.List;


import org.springframework.stereotype.Repository;

@Repository("productTransferSameDao")
public class ProductTransferSameDao extends ReportServiceImpl<ProductTransferSameMaster> implements cn.jalvelin.cd.dao.bill.ProductTransferSameMasterDao {

	@Override
	public ProductTransferSameMaster findMasterByDetailId(java.io.Serializable detailId) {
		String hql = "SELECT m FROM ProductTransferSameMaster m JOIN m.details d WHERE d.id=:detailId AND d.master.id=m.id";
		List<ProductTransferSameMaster>list = super.findByNamedParam(hql, "detailId", detailId);
		// Returns the first master from the join, or null when no detail has that id.
		return list.size()>0?list.get(0):null;
	}

	@Override
	public ProductTransferSameMaster findById2(java.io.Serializable detailId){
		// The argument is a detail id, not the master's own id.
		return findMasterByDetailId(detailId);
	}
}
