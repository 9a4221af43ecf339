/*
 * Rounds the quantity of a quantity-bearing entity to quantityScale with the given rounding mode,
 * and rejects it with a MessageException unless the rounded value is positive.
 */
package cn.jalvelin.cd.util.logic.check;

import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.logic.ILogic;
import cn.jalvelin.cd.util.logic.ILogicChecker;
import cn.jalvelin.cd.util.logic.IQuantityLogic;
import cn.jalvelin.cd.util.math.NumberUtils;

public class QuantityChecker implements ILogicChecker {
	private int quantityScale;
	private int roundingMode;
	public QuantityChecker(int quantityScale, int roundingMode){
		this.quantityScale = quantityScale;
		this.roundingMode  = roundingMode;
	}
	@Override
	public boolean CheckLogic(ILogic entity) {
		if(entity instanceof IQuantityLogic){
			IQuantityLogic quantityEntity = (IQuantityLogic)entity;
			// A missing quantity stays null and is reported as false, rather than being treated as
			// zero.
			if(quantityEntity.getQuantity()==null)
				return false;
			// Positivity is tested on the rounded value, so 0.004 at scale 2 with HALF_UP
			// becomes 0.00 and throws.
			if(!NumberUtils.isPositive(NumberUtils.decimalOrZero(quantityEntity.getQuantity())
					.setScale(quantityScale, roundingMode)))
				throw new MessageException("pss.exception.lezero","quantity");
			else
				quantityEntity.setQuantity(NumberUtils.decimalOrZero(quantityEntity.getQuantity())
						.setScale(quantityScale, roundingMode));
		}
		// True is also returned for every entity that is not an IQuantityLogic.
		return true;
	}

}
