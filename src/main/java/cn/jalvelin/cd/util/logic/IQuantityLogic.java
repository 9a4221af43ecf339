/*
 * Entity whose quantity the logic checkers can read and replace.
 */
package cn.jalvelin.cd.util.logic;

import java.math.BigDecimal;

public interface IQuantityLogic extends ILogic {
	BigDecimal getQuantity();

	void setQuantity(BigDecimal quantity);
}
