package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.bill.AccountOtherOutMaster;

/**
 * Other-out account masters use only the inherited BaseService operations.
 */
public interface AccountOtherOutDao extends BaseService<AccountOtherOutMaster> {

}
