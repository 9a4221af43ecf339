/*
 * Marks an other-income bill; it adds nothing to AccountOtherCommonMaster.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 其他收入单
 */
public class AccountOtherInMaster extends AccountOtherCommonMaster {

	private static final long serialVersionUID = 1L;

}
