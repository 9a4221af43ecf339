package cn.jalvelin.cd.dao.bill;

import cn.jalvelin.cd.dao.bill.IAccountTransferDao;
import cn.jalvelin.cd.domain.bill.AccountTransferMaster;
import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("accountTransferDao")
public class AccountTransferDao extends HibernateDao<AccountTransferMaster> implements IAccountTransferDao {

    /**
     * Sums detail inAmount per incoming account for bills dated in the half-open range [start,
     * end); end is excluded.
     */
    @Override
    public List<LongBigDecimalVO> sumInAmountByAccount(Date startBillTime, Date endBillTime) {
        String hql = "select new cn.jalvelin.cd.vo.LongBigDecimalVO(d.inAccount.id,sum(d.inAmount) as amount) from AccountTransferMaster master join master.details d where master.billDate >=:startBillTime and master.billDate <:endBillTime group by d.inAccount";
        return findByNamedParam(hql, new String[]{"startBillTime", "endBillTime"}, new Object[]{startBillTime, endBillTime});
    }

    /**
     * Sums master amount per fund account over the same half-open range [start, end).
     */
    @Override
    public List<LongBigDecimalVO> sumFundAmountByAccount(Date startBillTime, Date endBillTime) {
        String hql = "select new cn.jalvelin.cd.vo.LongBigDecimalVO(master.fundAccount.id,sum(master.amount) as amount) from AccountTransferMaster master where master.billDate >=:startBillTime and master.billDate <:endBillTime group by master.fundAccount";
        return findByNamedParam(hql, new String[]{"startBillTime", "endBillTime"}, new Object[]{startBillTime, endBillTime});
    }

    /**
     * distinct lists a master once even when several of its details credit the same account.
     */
    @Override
    public List<AccountTransferMaster> findInByAccount(Long accountId, Date startBillTime, Date endBillTime) {
        String hql = "select distinct(master) from " + getEntityClass().getName() + " master join master.details d where d.inAccount.id =:accountId and master.billDate >=:startBillTime and master.billDate <:endBillTime";
        return findByNamedParam(hql, new String[]{"accountId", "startBillTime", "endBillTime"}, new Object[]{accountId, startBillTime, endBillTime});
    }

    /**
     * Masters whose fund account matches, dated in [start, end); only master-level fields are
     * checked, with no join to details.
     */
    @Override
    public List<AccountTransferMaster> findFundByAccount(Long accountId, Date startBillTime, Date endBillTime) {
        String hql = "select master from " + getEntityClass().getName() + " master where master.fundAccount.id =:accountId and master.billDate >=:startBillTime and master.billDate <:endBillTime";
        return findByNamedParam(hql, new String[]{"accountId", "startBillTime", "endBillTime"}, new Object[]{accountId, startBillTime, endBillTime});
    }

}
