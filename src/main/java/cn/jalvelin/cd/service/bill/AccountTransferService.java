/*
 * Transfer bill service: BillService fixed to AccountTransferMaster, plus a batch lookup.
 */
package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.AccountTransferMaster;

import java.util.List;

//@formatter:off
/**
 * 转账单接口
 */
//@formatter:on
public interface AccountTransferService extends BillService<AccountTransferMaster> {

	/**
	 * Fetches the masters whose ids are in the array.
	 */
	List<AccountTransferMaster> findByIds(Long[] ids);
}
