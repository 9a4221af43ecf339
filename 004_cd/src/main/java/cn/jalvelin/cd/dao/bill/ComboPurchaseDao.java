package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;

/**
 * Extends BaseDao directly rather than CrudDao like most bill DAOs here.
 */
public interface ComboPurchaseDao extends BaseDao<ComboPurchaseMaster> {
    ComboPurchaseMaster getById(Long billID);
}
