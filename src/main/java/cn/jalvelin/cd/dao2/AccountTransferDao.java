/*
 * Queries account transfer bills (a master with detail lines) for the seven states in the states
 * array, within a bill-date range that includes the start and excludes the end. The two sum
 * methods return per-account totals. Inflows come from the detail lines' inAmount, grouped by each
 * line's inAccount. Outflows come from the master's amount, grouped by the master's fundAccount.
 * The find methods return the matching masters, and every query binds the state array to the
 * :state parameter through the inherited findByNamedParam.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.bill.AccountTransferMaster;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@SuppressWarnings("unchecked")
@Repository("accountTransferDao")
public class AccountTransferDao extends AbstractReportService<AccountTransferMaster> implements cn.jalvelin.cd.dao.bill.AccountTransferDao {
    /**
     * Only bills in one of these states are counted or returned by any query here; a state missing
     * from this array is silently excluded everywhere.
     */
    State[] states = new State[]{State.AUDITING, State.AUDITFAIL, State.AUDITED, State.PROCESS, State.SUSPEND, State.STOP, State.COMPLETE};
    /**
     * Must match the :state placeholder written into each HQL string, or the state array will not
     * bind.
     */
    String stateName = "state";

    @Override
    public List<LongBigDecimalVO> sumTransferIn(final Date startBillTime, final Date endBillTime) {
        // Sums per detail line, so a bill with two lines into the same account adds both inAmounts
        // to that account's row.
        String hql = "select new cn.jalvelin.cd.vo.LongBigDecimalVO(d.inAccount.id,sum(d.inAmount) as amount) from "
                + "AccountTransferMaster master join master.details d where master.billDate >=:startBillTime and master.billDate <:endBillTime and master.state in(:state) group by d.inAccount";
        return findByNamedParam(hql, new String[]{"startBillTime", "endBillTime", stateName},
                new Object[]{startBillTime, endBillTime, states});
    }

    @Override
    public List<LongBigDecimalVO> sumTransferOut(final Date startBillTime, final Date endBillTime) {
        // No join to details here, so each bill's amount is counted once against its paying
        // fundAccount.
        String hql = "select new cn.jalvelin.cd.vo.LongBigDecimalVO(master.fundAccount.id,sum(master.amount) as amount) from "
                + "AccountTransferMaster master where master.billDate >=:startBillTime and master.billDate <:endBillTime and master.state in(:state) group by master.fundAccount";
        return findByNamedParam(hql, new String[]{"startBillTime", "endBillTime", stateName},
                new Object[]{startBillTime, endBillTime, states});
    }

    @Override
    public List<AccountTransferMaster> findTransferIn(final Long accountId, final Date startBillTime, final Date endBillTime) {
        // The join produces one row per matching detail line, so distinct keeps a bill with
        // several lines into this account from appearing more than once.
        String hql = "select distinct(master) from " + getEntityClass().getName()
                + " master join master.details d where d.inAccount.id =:accountId and master.billDate >=:startBillTime and master.billDate <:endBillTime and master.state in (:state)";
        return findByNamedParam(hql, new String[]{"accountId", "startBillTime", "endBillTime",
                        stateName},
                new Object[]{accountId, startBillTime, endBillTime, states});
    }

    @Override
    public List<AccountTransferMaster> findTransferOut(final Long accountId, final Date startBillTime, final Date endBillTime) {
        // Without a join to details each bill yields one row, so no distinct is needed.
        String hql = "select master from " + getEntityClass().getName()
                + " master where master.fundAccount.id =:accountId and master.billDate >=:startBillTime and master.billDate <:endBillTime and master.state in(:state)";
        return findByNamedParam(hql, new String[]{"accountId", "startBillTime", "endBillTime",
                        stateName},
                new Object[]{accountId, startBillTime, endBillTime, states});
    }

    @Override
    public List<AccountTransferMaster> findByIds(Long[] accountId) {
        // Builds a comma-joined id list, e.g. ids {3, 7} give "3,7," before the trailing separator
        // is handled.
        String idstr = "";
        for (Long id : accountId) {
            idstr += id + ",";
        }
        // An empty array leaves idstr blank, and the method then returns null rather than an empty
        // list.
        if (StringUtils.isNotBlank(idstr)) {
            idstr = StringUtil.removeLastComma(idstr);
            String hql = "select master from " + getEntityClass().getName()
                    + " master join master.details d where (master.fundAccount.id in ( " + idstr + " ) or d.inAccount.id in ( " + idstr + " )) and master.state in (:state)";
            List<AccountTransferMaster> list = findByNamedParam(hql, new String[]{stateName}, new Object[]{states});
            // 去除重复的单据, 保持原有顺序
            Set set = new HashSet();
            List newList = new ArrayList();
            for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                Object element = iter.next();
                if (set.add(element))
                    newList.add(element);
            }
            return newList;
        }
        return null;
    }
}
