/*
 * Declares balance increase and decrease by id and BigDecimal amount, a clearBalances operation, a
 * duplicate count and an id-array lookup for FundAccount, on top of GenericDao.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.FundAccount;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public interface FundAccountDao extends GenericDao<FundAccount> {
    void increaseBalance(Serializable id, BigDecimal amount);

    void decreaseBalance(Serializable id, BigDecimal amount);

    void clearBalances();

    Long countDuplicate(FundAccount fundAccount);

    List<FundAccount> findByIdList(Long[] longs);

}
