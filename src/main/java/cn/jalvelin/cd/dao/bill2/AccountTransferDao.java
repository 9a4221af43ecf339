/*
 * Typed base service for account transfer master bills, adding no operations.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.BaseService;
import cn.jalvelin.cd.domain.bill.AccountTransferMaster;

public interface AccountTransferDao extends BaseService<AccountTransferMaster> {

}
