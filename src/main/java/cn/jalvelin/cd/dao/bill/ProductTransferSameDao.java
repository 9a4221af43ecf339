/*
 * Data access for same-type transfer bills, finding the master bill that owns a given detail line
 * by joining masters to their details.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IProductTransferSameDao;
import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("productTransferSameDao")
public class ProductTransferSameDao extends HibernateDao<ProductTransferSameMaster> implements IProductTransferSameDao{
	public ProductTransferSameMaster findSameMasterByDetailId(Serializable detailId){
		String hql = "SELECT m FROM ProductTransferSameMaster m JOIN m.details d WHERE d.id=:detailId AND d.master.id=m.id";
		List<ProductTransferSameMaster> list = super.findByNamedParam(hql, "detailId", detailId);
		// Returns the first matching master, or null when no detail has that id.
		return list.size()>0? list.get(0):null;
	}

	@Override
	public Object findByDetail(Serializable detailId) {
		// Delegates to the lookup above.
		return findSameMasterByDetailId(detailId);
	}
}
