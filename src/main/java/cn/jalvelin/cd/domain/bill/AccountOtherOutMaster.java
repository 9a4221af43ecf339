/*
 * Marks an other-expense bill; it adds nothing to AccountOtherCommonMaster.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 其他支出单
 */
public class AccountOtherOutMaster extends AccountOtherCommonMaster {

	private static final long serialVersionUID = 1L;

}
