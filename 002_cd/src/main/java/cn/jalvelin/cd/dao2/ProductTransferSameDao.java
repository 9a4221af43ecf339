package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;

import java.util.List;

import cn.jalvelin.cd.dao.bill.ProductTransferSameService;

import org.springframework.stereotype.Repository;

@Repository("productTransferSameDao")
public class ProductTransferSameDao extends ReportServiceImpl<ProductTransferSameMaster> implements ProductTransferSameService {

	/**
	 * Finds the master that owns the given detail id. Returns null when no detail matches,
	 * otherwise the first row returned.
	 */
	public ProductTransferSameMaster getSameByDetailId(java.io.Serializable detailId) {
		String hql = "SELECT m FROM ProductTransferMaster m JOIN m.details d WHERE d.id=:detailId AND d.master.id=m.id";
		List<ProductTransferSameMaster>list = super.findByNamedParam(hql, "detailId", detailId);
		return list.size()>0?list.get(0):null;
	}

	/**
	 * The argument here is a detail id, not a master id.
	 */
	@Override
	public Object findById2(java.io.Serializable detailId){
		return getSameByDetailId(detailId);
	}
}
