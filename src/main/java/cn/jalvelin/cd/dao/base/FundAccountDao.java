/*
 * Declares fund-account balance increases and reductions addressed by id, a bulk balance reset,
 * and a duplicate count.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.FundAccount;

import java.io.Serializable;
import java.math.BigDecimal;

public interface FundAccountDao extends GenericDao<FundAccount> {

    public abstract void increaseBalance(Serializable id, BigDecimal value);

    public abstract void reduceBalance(Serializable id, BigDecimal value);

    public abstract void resetBalances();

    public abstract Long countDuplicates(FundAccount fundAccount);

}
