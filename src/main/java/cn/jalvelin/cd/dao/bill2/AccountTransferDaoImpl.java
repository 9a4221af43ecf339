/*
 * Totals and lists account transfer bills within a billing-date window, keyed either by the
 * receiving account on the detail lines or by the master's fund account. Every query uses a
 * half-open range: bills dated on or after the start and strictly before the end, so back-to-back
 * windows never count a bill twice. Each query goes through the inherited findByNamedParam, whose
 * name and value arrays must stay in the same order.
 */
package cn.jalvelin.cd.dao.bill2;

import cn.jalvelin.cd.dao.bill.AccountTransferDao;
import cn.jalvelin.cd.domain.bill.AccountTransferMaster;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("accountTransferDao")
public class AccountTransferDaoImpl extends BaseStockMasterDao<AccountTransferMaster> implements AccountTransferDao {

	@Override
	public List<LongBigDecimalVO> sumInAmountByAccount(Date startBillTime, Date endBillTime) {
		// Sums the inAmount of each detail line per receiving account, so a bill with two lines
		// into one account adds both amounts to that account's row.
		String hql = "select new cn.jalvelin.cd.vo.LongBigDecimalVO(d.inAccount.id,sum(d.inAmount) as amount) from AccountTransferMaster master "
				+ "join master.details d where master.billDate >=:startBillTime and master.billDate <:endBillTime group by d.inAccount";
		return findByNamedParam(hql, new String[]{"startBillTime", "endBillTime"}, new Object[]{startBillTime, endBillTime});
	}

	@Override
	public List<LongBigDecimalVO> sumAmountByFundAccount(Date startBillTime, Date endBillTime) {
		// Works on the master alone, giving one row per paying fund account with the sum of bill
		// amounts.
		String hql = "select new cn.jalvelin.cd.vo.LongBigDecimalVO(master.fundAccount.id,sum(master.amount) as amount) "
				+ "from AccountTransferMaster master "
				+ "where master.billDate >=:startBillTime and master.billDate <:endBillTime group by master.fundAccount";
		return findByNamedParam(hql, new String[]{"startBillTime", "endBillTime"}, new Object[]{startBillTime, endBillTime});
	}

	@Override
	public List<AccountTransferMaster> findByInAccountAndDate(Long accountId,Date startBillTime, Date endBillTime) {
		// The join yields one row per matching detail line, so distinct keeps a bill with several
		// lines into the same account from appearing more than once.
		String hql = "select distinct(master) from " + this.getEntityClass().getName() +" master "
				+ "join master.details d where d.inAccount.id =:accountId and master.billDate >=:startBillTime and master.billDate <:endBillTime";
		return findByNamedParam(hql, new String[]{"accountId","startBillTime", "endBillTime"}, new Object[]{accountId, startBillTime, endBillTime});
	}

	@Override
	public List<AccountTransferMaster> findByFundAccountAndDate(Long accountId, Date startBillTime, Date endBillTime) {
		// No join is needed because the fund account is on the master, so each bill appears at
		// most once.
		String hql = "select master from " + this.getEntityClass().getName() +" master "
				+ "where master.fundAccount.id =:accountId and master.billDate >=:startBillTime and master.billDate <:endBillTime";
		return findByNamedParam(hql, new String[]{"accountId","startBillTime", "endBillTime"}, new Object[]{accountId, startBillTime, endBillTime});
	}

}
