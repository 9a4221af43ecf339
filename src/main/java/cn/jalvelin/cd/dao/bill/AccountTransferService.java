/*
 * Declares queries over AccountTransferMaster bills on top of BillService. The sum pair returns
 * per-key LongBigDecimalVO totals for a time range, and the find pair narrows the bills to one
 * account.
 */
package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.domain.bill.AccountTransferMaster;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.util.Date;
import java.util.List;

public interface AccountTransferService extends BillService<AccountTransferMaster> {

	List<LongBigDecimalVO> sumTransferOut(Date beginTime, Date endTime);

	List<LongBigDecimalVO> sumTransferIn(Date beginTime, Date endTime);

	List<AccountTransferMaster> findTransferOut(Long accountId, Date beginTime, Date endTime);

	List<AccountTransferMaster> findTransferIn(Long accountId, Date beginTime, Date endTime);

	/**
	 * 根据Id数组获取调账单
	 * 
	 * @param atmIds
	 * @return
	 */
	List<AccountTransferMaster> findByIds(Long[] atmIds);
}
