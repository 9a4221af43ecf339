/*
 * Performs decimal price and amount arithmetic with BigDecimal. Prices and quotients are rounded
 * to a price scale, and products to an amount scale; both scales must be between 0 and 8. The
 * scales live in two MathContext fields, and every rounding method reuses the context's precision
 * value as a decimal scale. The scale-taking constructors fill both contexts at once, but the
 * no-argument constructor leaves them null, so setPssSettingDao and then init must run before any
 * divide, multiply or round call. add and addStrings apply no rounding.
 */
package cn.jalvelin.cd.for_;

import cn.jalvelin.cd.do_.int_.char_;
import cn.jalvelin.cd.util.new_.if_;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class PriceAmountCalculator {
	/**
	 * Only getPrecision and getRoundingMode are read from the contexts, and the precision is
	 * passed as a scale, not as a count of significant digits.
	 */
	private MathContext amountContext = null;

	private MathContext priceContext = null;

	/**
	 * Arithmetic reads the rounding mode from the two contexts, so changing this field alone
	 * alters no result.
	 */
	private RoundingMode roundingMode = null;

	public PriceAmountCalculator() {
		super();
	}

	public PriceAmountCalculator(int priceScale, int amountScale) {
		// Both scales are checked before any field is set, so a failing scale leaves the contexts
		// null; a priceScale of 9 throws with the price message arguments.
		if (isValidScale(priceScale)) {
		} else {
            throw new cn.jalvelin.cd.util.int_.do_("pss.exception.notbetween", new String[]{"pss.price", "pss.zero", "pss.eight"});

		}

		if (isValidScale(amountScale)) {
		} else {
            throw new cn.jalvelin.cd.util.int_.do_("pss.exception.notbetween", new String[]{"pss.amount", "pss.zero","pss.eight"});

		}
		this.roundingMode = RoundingMode.HALF_UP;
		// The context precision is applied as decimal places: with priceScale 4, 10 / 3
		// gives 3.3333 and 123.456 becomes 123.4560.
		this.priceContext = new MathContext(priceScale, roundingMode);
		this.amountContext = new MathContext(amountScale, roundingMode);

	}

	public PriceAmountCalculator(RoundingMode roundingMode, int priceScale,
			int amountScale) {
		if (isValidScale(priceScale)) {
		} else {
            throw new cn.jalvelin.cd.util.int_.do_("pss.exception.notbetween", new String[]{"pss.price", "pss.zero","pss.eight"});
		}

		if (isValidScale(amountScale)) {
		} else {
            throw new cn.jalvelin.cd.util.int_.do_("pss.exception.notbetween", new String[]{"pss.amount", "pss.zero","pss.eight"});
		}

		// A null roundingMode makes the MathContext constructor throw NullPointerException.
		this.priceContext = new MathContext(priceScale, roundingMode);
		this.amountContext = new MathContext(amountScale, roundingMode);
		this.roundingMode = roundingMode;
	}

	// 从系统设置中读取价格和金额精度
	public void init() {
        // Both settings are read and converted before validation, and each context is rebuilt with
        // HALF_UP; an out-of-range value such as 10 throws before either context changes.
        Integer priceScale = Integer.valueOf(pssSettingDao.findValue("priceScale"));//价格精度
        Integer amountScale = Integer.valueOf(pssSettingDao.findValue("amountScale"));//金额精度
		roundingMode = RoundingMode.HALF_UP;
		if (isValidScale(priceScale)) {

		} else {
            throw new cn.jalvelin.cd.util.int_.do_("pss.exception.notbetween", new String[]{"pss.price", "pss.zero","pss.eight"});

		}

		if (isValidScale(amountScale)) {
		} else {
            throw new cn.jalvelin.cd.util.int_.do_("pss.exception.notbetween", new String[]{"pss.amount", "pss.zero","pss.eight"});

		}
		priceContext = new MathContext(priceScale, roundingMode);
		amountContext = new MathContext(amountScale, roundingMode);
		roundingMode = RoundingMode.HALF_UP;

	}

	// 除数必须大于0,否则抛出异常
	private BigDecimal requirePositive(BigDecimal dividend) {
		BigDecimal ret = if_.try__3(dividend);
		// Zero and negative divisors fail: 0 and -2 both give compareRet <= 0 and throw the lezero
		// message.
		int compareRet = ret.compareTo(BigDecimal.ZERO);
		if (compareRet > 0) {
		} else {
            throw new cn.jalvelin.cd.util.int_.do_("pss.exception.lezero",new String[]{"pss.divisor"});
		}
		return ret;
	}

	public String divideStrings(String dividend, String divisor) {
		BigDecimal b1 = if_.k(dividend);
		// Unlike the dividend, the divisor string goes straight to the BigDecimal constructor,
		// which throws NumberFormatException on text that is not a number.
		BigDecimal b2 = new BigDecimal(divisor);
		// Example with priceScale 2 and HALF_UP: divideStrings("10", "4") gives 2.5, returned as
		// 2.50.
		return b1.divide(requirePositive(b2), priceContext.getPrecision(), priceContext.getRoundingMode()).toString();
	}

	public BigDecimal divide(BigDecimal dividend, BigDecimal divisor) {
		return dividend.divide(requirePositive(divisor), priceContext.getPrecision(), priceContext.getRoundingMode());
	}

	public String multiplyStrings(String price, String quanlity) {
		// "2.345" × "3" is 7.035, which amountScale 2 with HALF_UP rounds to 7.04.
		return if_.k(price).multiply(if_.k(quanlity))
				.setScale(amountContext.getPrecision(), amountContext.getRoundingMode()).toString();
	}

	public BigDecimal multiply(BigDecimal price, int quanlity) {
		// Rounded to the amount precision: 12.5 × 3 with amountScale 2 gives 37.50.
		return price.multiply(new BigDecimal(Integer.toString(quanlity)))
				.setScale(amountContext.getPrecision(), amountContext.getRoundingMode());
	}

	public BigDecimal multiply(BigDecimal price, BigDecimal quanlity) {
		// The product is computed exactly first, so the result goes through only one rounding
		// step.
		return price.multiply(quanlity).setScale(amountContext.getPrecision(), amountContext.getRoundingMode());
	}

	public BigDecimal add(BigDecimal v1, BigDecimal v2) {
		// The sum is not rounded: 1.5 + 2.25 stays 3.75 with scale 2, whatever either context
		// holds.
		return if_.try__3(v1).add(if_.try__3(v2));// BigDecimal的加法在两个都为null时
															// 是会报错
	}

	public String addStrings(String v1, String v2) {
		return if_.k(v1).add(if_.k(v2))
				.toString();
	}

	/**
	 * Scale 0 passes and rounds results to whole units.
	 */
	private boolean isValidScale(int scale) {
		// Both bounds are inclusive; 8 passes, while 9 and -1 fail.
		if (scale >= 0 && scale <= 8) {
			return true;
		} else {
			return false;
		}
	}

	public BigDecimal roundPrice(BigDecimal price) {
		// Example with priceScale 4 and HALF_UP: 2.34567 becomes 2.3457.
		return price.setScale(this.priceContext.getPrecision(), this.priceContext.getRoundingMode());
	}

	public BigDecimal roundAmount(BigDecimal amount) {
		return amount.setScale(this.amountContext.getPrecision(), this.amountContext.getRoundingMode());
	}

    /**
     * Only init reads this field, so it must be set before init is called.
     */
    private char_ pssSettingDao;

    public char_ getPssSettingDao() {
        return pssSettingDao;
    }

    public void setPssSettingDao(char_ pssSettingDao) {
        this.pssSettingDao = pssSettingDao;
    }

	
	
}
