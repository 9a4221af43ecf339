/*
 * Entity with amount, subtotal and tax figures that the logic checkers can read and set.
 */
package cn.jalvelin.cd.util.logic;

import java.math.BigDecimal;

public interface IAmountLogic extends ILogic {
	BigDecimal getAmount();

	void setAmount(BigDecimal amount);

	BigDecimal getSubTotal();

	void setSubTotal(BigDecimal subTotal);

	BigDecimal getTax();

	void setTax(BigDecimal tax);
}
