/*
 * Normalizes the money fields of an amount-bearing entity and checks that they add up. CheckLogic
 * replaces a null amount, tax or subtotal with zero and rounds each to amountScale with the
 * configured BigDecimal rounding mode. checkAmountMatches then requires amount to equal subtotal
 * plus tax, and otherwise throws a MessageException. True means the entity was handled.
 */
package cn.jalvelin.cd.util.logic.check;

import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.logic.IAmountLogic;
import cn.jalvelin.cd.util.logic.ILogic;
import cn.jalvelin.cd.util.logic.ILogicChecker;
import cn.jalvelin.cd.util.math.NumberUtils;

import java.math.BigDecimal;

/**
 * setScale金额
 */
public class AmountScaleChecker implements ILogicChecker {
	private int priceScale;
	private int amountScale;
	private int roundingMode;

	public AmountScaleChecker(int priceScale, int amountScale, int roundingMode) {
		this.priceScale = priceScale;
		this.amountScale = amountScale;
		this.roundingMode = roundingMode;
	}

	@Override
	public boolean CheckLogic(ILogic entity) {
		if (entity instanceof IAmountLogic) {
			IAmountLogic paEntity = (IAmountLogic) entity;
			paEntity.setAmount(NumberUtils.decimalOrZero(paEntity.getAmount())
					.setScale(amountScale, roundingMode));
			paEntity.setTax(NumberUtils.decimalOrZero(paEntity.getTax())
					.setScale(amountScale, roundingMode));
			paEntity.setSubTotal(NumberUtils
					.decimalOrZero(paEntity.getSubTotal()).setScale(amountScale,
							roundingMode));
			checkAmountMatches(paEntity);
			return true;
		}
		return false;
	}

	/**
	 * The comparison runs on rounded values and uses compareTo, which ignores scale: subtotal
	 * 10.004 and tax 1.30 at scale 2 HALF_UP give 11.30, so an amount of 11.296, rounded to 11.30,
	 * passes.
	 */
	private void checkAmountMatches(IAmountLogic entity) {
		BigDecimal checkAmount = entity.getSubTotal().add(entity.getTax());
		if (NumberUtils.decimalOrZero(entity.getAmount()).compareTo(
				checkAmount) != 0)
			throw new MessageException("pss.exception.noteq", "details",
					"amount");
	}
}
