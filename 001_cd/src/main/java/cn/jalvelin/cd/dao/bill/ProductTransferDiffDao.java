package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IProductTransferDiffDao;
import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("productTransferDiffDao")
public class ProductTransferDiffDao extends HibernateDao<ProductTransferDiffMaster> implements IProductTransferDiffDao{
	/**
	 * Returns the master whose details contain the given detail id; takes the first row, or null
	 * when none match.
	 */
	public ProductTransferDiffMaster findMasterByDetailId(Serializable detailId){
		String hql = "SELECT m FROM ProductTransferMaster m JOIN m.details d WHERE d.id=:detailId AND d.master.id=m.id";
		List<ProductTransferDiffMaster> list = super.findByNamedParam(hql, "detailId", detailId);
		return list.size()>0? list.get(0):null;
	}

	/**
	 * Interface lookup by detail; delegates to the typed query above.
	 */
	@Override
	public Object findByDetail(Serializable detailId) {
		return findMasterByDetailId(detailId);
	}
}
