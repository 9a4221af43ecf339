package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.bill.AccountOtherInMaster;

/**
 * Other-in account masters use only the inherited BaseService operations.
 */
public interface AccountOtherInDao extends BaseService<AccountOtherInMaster> {

}
