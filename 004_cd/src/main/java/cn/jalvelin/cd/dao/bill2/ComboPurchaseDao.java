/*
 * Spring repository for combo purchase master bills, taking its persistence methods from BaseDao
 * and overriding only the lookup by id.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;

import org.springframework.stereotype.Repository;

@Repository("comboPurchaseDao")
public class ComboPurchaseDao extends BaseDao<ComboPurchaseMaster> implements cn.jalvelin.cd.dao.bill.ComboPurchaseDao{

	@Override
	public ComboPurchaseMaster getById(Long id) {
		return null;
	}
}
