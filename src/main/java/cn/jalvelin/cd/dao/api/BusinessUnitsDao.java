package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Payables and account balances per business unit. addDebt, recordPayment, recordRefund and
 * adjustDebt take a date, while subtractDebt, addCredit and subtractCredit do not. transferDebt
 * takes one signed amount, negative for a prepayment and positive for a payable. Pass the same
 * round value to findDebt and findDebtCount so a list and its count agree.
 */
public interface BusinessUnitsDao extends BaseDao<BusinessUnits> {
  /**
   * 数据重复性判断(limited condition name、item)
   * @param t
   * @return
   */
  public Long countDuplicate(BusinessUnits t);

  public List<BusinessUnits> findByItem(String q);

  public List<BusinessUnits> findByName(String q);

  /**
   * 应付款信息
   * @param round 是否清零
   * @return
   */
  public List<BusinessUnits> findDebt(double round);
  /**
   * 相关供应商的数量
   * @param round 是否清零
   * @return
   */
  public Long findDebtCount(double round);

  /**
   * 根据往来单位编号、日期，增加应付款
   * @param id
   * @param arrivalAmount
   */
  public void addDebt(Serializable id,BigDecimal arrivalAmount,Date  date);

  /**
   * 付款,在应付账款表中修改金额
   * @param id
   * @param payAmount
   */
  public void recordPayment(Serializable id,BigDecimal payAmount,Date date);

  /**
   * 退款,在应付账款表中修改金额
   * @param id
   * @param refundAmount
   */
  public void recordRefund(Serializable id,BigDecimal refundAmount,Date date);
  /**
   * 修改供应商初期应付款调用
   * @param id
   * @param with_amount
   */
  public void adjustDebt(Serializable id,BigDecimal with_amount,Date  date);
  /**
   * 据往来单位编号、日期，删除应付款
   * @param id
   * @param arrivalAmount
   */
  public void subtractDebt(Serializable id, BigDecimal arrivalAmount);

  /**
   * 根据往来单位编号、日期，增加账户余额
   * @param id
   * @param arrivalAmount
   */
  public void addCredit(Serializable id,BigDecimal arrivalAmount);

  /**
   * 根据往来单位编号、日期，减少账户余额
   * @param id
   * @param refundAmount
   */
  public void subtractCredit(Serializable id,BigDecimal refundAmount);

  /**
   * 更新往来单位余额,预付款负数,应付款正数
   * @param businessUnitsId 往来单位id
   * @param amount           金额
   */
  public void transferDebt(Serializable businessUnitsId,BigDecimal amount);

  /**
   * 清除应收、应付记录(期初存货)
   */
  public void clearDebts();
}
