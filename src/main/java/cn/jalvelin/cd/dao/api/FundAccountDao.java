/*
 * Declares data access for FundAccount amounts. Deposit and withdraw each act on one account ID
 * with a BigDecimal amount. Settle takes no arguments, and countDuplicate returns a Long count.
 */
package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.FundAccount;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 往来账户Dao
 */
public interface FundAccountDao extends BaseDao<FundAccount>{

  public void deposit(Serializable id, BigDecimal amount);
  
  public void withdraw(Serializable id,BigDecimal amount);
  
  /**
   * 结转损益,把所有资金账户上的钱都归零,放到 现金或者 银行账户里面,然后生成一个 业务单据
   */
  public void settle();
  /**
   * 统计重复
   * @param fundaccountVo
   * @return
   */
  public Long countDuplicate(FundAccount fundaccountVo);
}
