/*
 * Performs BigDecimal arithmetic for prices and amounts. Quotients are rounded with the price
 * settings, products with the amount settings, and sums are not rounded. The scales and rounding
 * mode come from a scaled constructor or from init(), which reads the "priceScale" and
 * "amountScale" settings through the PssSettingDao; that DAO must first be set with setSettingDao.
 * Each of these three paths rejects a scale outside 0 to 8 with a MessageException. Until one of
 * them runs, both scales are -1 and the calculations take the MathContext branches instead of
 * fixed decimal places. The String methods parse their arguments and return the result's
 * toString().
 */
package cn.jalvelin.cd.calc;

import cn.jalvelin.cd.dao3.PssSettingDao;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.math.NumberUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/** 主要完成保留位数，舍入模式的控制要求 金额小数点保留位数，四舍五入 */
public class DecimalCalculator {

    /** 默认使用四舍五入　因此不需在待所有的参数构造方法中指定舍入模式 */
    private MathContext amountContext = null; // 金额小数点保留位数
    /**
     * Until a scaled constructor or init() sets the scales below, prices use MathContext.DECIMAL32:
     * 7 significant digits with HALF_EVEN rounding. amountContext above stays null.
     */
    private MathContext priceContext = MathContext.DECIMAL32; // 价格小数点保留位数

    // 舍入模式，init方法及两参数构造方法中使用四舍五入
    private RoundingMode roundingMode = null;

    // 价格和金额的小数点后保留位数，负数表示尚未设置
    private int priceScale = -1;
    private int amountScale = -1;

    /**
     * Used only by init(). With the no-argument constructor it must be injected through
     * setSettingDao before init() is called.
     */
    private PssSettingDao settingDao;

    /** 没有指定金额和价格，表示使用系统默认的精度和舍入方式 */
    public DecimalCalculator() { // 用于容器实例化时注入
        // 这里不能在构造函数里面初始化数据,因为setter注入时构造函数里面的settingDao为null,不能调用init方法。
    }

    /** 金额和价格都使用四舍五入，这种构造方式适用于手工设置初始化的场景 */
    public DecimalCalculator(int priceScale, int amountScale) {
        // Price is checked before amount, so when both are out of range, e.g. (9, -1), the price
        // message is the one thrown.
        if (!isValidScale(priceScale))
            throw new MessageException("pss.exception.notbetween", "pss.price", "pss.zero", "pss.eight");
        if (!isValidScale(amountScale))
            throw new MessageException("pss.exception.notbetween", "pss.amount", "pss.zero", "pss.eight");
        // Fixed to HALF_UP here: with scale 2, 2.345 becomes 2.35 and 2.344 becomes 2.34.
        roundingMode = RoundingMode.HALF_UP;
        this.priceScale = priceScale;
        this.amountScale = amountScale;
    }

    /** 可以灵活指定舍入模式，适用于手工设置 */
    public DecimalCalculator(RoundingMode roundingMode, int priceScale, int amountScale) {
        // 验证设置的精度是否合法
        if (!isValidScale(priceScale))
            throw new MessageException("pss.exception.notbetween", "pss.price", "pss.zero", "pss.eight");
        if (!isValidScale(amountScale))
            throw new MessageException("pss.exception.notbetween", "pss.amount", "pss.zero", "pss.eight");
        // The scales count decimal places: with price scale 2, 123.456 becomes 123.46.
        this.roundingMode = roundingMode;
        this.priceScale = priceScale;
        this.amountScale = amountScale;

    }

    /** 从设置中读取金额和价格精度信息 */
    public void init() {
        // 取精度
        String priceScaleStr = settingDao.findValue("priceScale");
        // A null or non-numeric setting fails here with NumberFormatException, before the range
        // check runs.
        Integer priceScale = Integer.valueOf(priceScaleStr);
        String amountScaleStr = settingDao.findValue("amountScale");
        Integer amountScale = Integer.valueOf(amountScaleStr);

        // 验证设置的精度是否合法
        if (!isValidScale(priceScale))
            throw new MessageException("pss.exception.notbetween", "pss.price", "pss.zero", "pss.eight");
        if (!isValidScale(amountScale))
            throw new MessageException("pss.exception.notbetween", "pss.amount", "pss.zero", "pss.eight");
        // Fields change only after both checks pass, so a failing init() leaves any earlier scales
        // and rounding mode in place.
        roundingMode = RoundingMode.HALF_UP;
        this.priceScale = priceScale;
        this.amountScale = amountScale;
    }

    /**
     * Normalizes the divisor through NumberUtils.decimalOrZero and rejects anything that compares
     * at or below zero, so a negative divisor fails as well as zero. compareTo ignores scale, so
     * 0.00 is rejected like 0.
     */
    private BigDecimal checkDivisor(BigDecimal divisor) {
        BigDecimal divisor2 = NumberUtils.decimalOrZero(divisor);
        int ret = divisor2.compareTo(BigDecimal.ZERO);
        if (ret <= 0)
            throw new MessageException("pss.exception.lezero", "pss.divisor");
        return divisor2;
    }

    /** 除法运算 */
    public String divideStrings(String strDividend, String strDivisor) {
        BigDecimal dividend = NumberUtils.parseDecimal(strDividend);
        BigDecimal divisor = new BigDecimal(strDivisor);
        // The quotient is rounded to priceContext, so 10/3 gives 3.333333 under DECIMAL32. Once a
        // price scale is set, the quotient keeps that many decimal places instead.
        BigDecimal dividend2 = dividePrice(dividend, checkDivisor(divisor));
        return dividend2.toString();
    }

    /**
     * BigDecimal counterpart of divideStrings, with the same divisor check. With price scale 2 and
     * HALF_UP, 1 / 3 gives 0.33.
     */
    public BigDecimal divide(BigDecimal dividend, BigDecimal divisor) {
        BigDecimal divisor2 = checkDivisor(divisor);
        return dividePrice(dividend, divisor2);
    }

    public String multiplyStrings(String multiplier, String multiplicand) {
        BigDecimal multiplier2 = NumberUtils.parseDecimal(multiplier);
        BigDecimal multiplicand2 = NumberUtils.parseDecimal(multiplicand);
        // The product is rounded to the amount precision.
        BigDecimal result = multiplyAmount(multiplier2, multiplicand2);
        return result.toString();
    }

    /**
     * The int becomes a scale-0 BigDecimal through its decimal string, so 2.50 × 3 is 7.50 before
     * the amount rounding.
     */
    public BigDecimal multiplyByCount(BigDecimal multiplier, int multiplicand) {
        BigDecimal result = multiplyAmount(multiplier, new BigDecimal(Integer.toString(multiplicand)));
        return result;
    }

    public BigDecimal multiply2(BigDecimal multiplier, BigDecimal multiplicand) {
        BigDecimal result = multiplyAmount(multiplier, multiplicand);
        return result;
    }

    /**
     * Both operands pass through decimalOrZero and no scale is applied. The sum keeps the larger
     * operand scale, e.g. 1.5 + 2.25 = 3.75.
     */
    public BigDecimal add2(BigDecimal addend, BigDecimal augend) {
        BigDecimal augend2 = NumberUtils.decimalOrZero(augend);
        BigDecimal addend2 = NumberUtils.decimalOrZero(addend);
        BigDecimal result = addend2.add(augend2);
        return result;
    }

    public String addStrings(String addend, String augend) {
        BigDecimal addend2 = NumberUtils.parseDecimal(addend);
        BigDecimal augend2 = NumberUtils.parseDecimal(augend);
        BigDecimal result = addend2.add(augend2);
        return result.toString();
    }

    /**
     * Bounds are inclusive: 0 and 8 pass, while -1 and 9 fail.
     */
    private boolean isValidScale(int precision) {
        if (precision >= 0 && precision <= 8)
            return true;

        return false;
    }

    /**
     * With a scale set, 10 / 4 at scale 0 under HALF_UP gives 3, since 2.5 rounds up. Without one,
     * the quotient is rounded to seven significant digits.
     */
    private BigDecimal dividePrice(BigDecimal dividend, BigDecimal divisor) {
        if (priceScale < 0)
            return dividend.divide(divisor, priceContext);
        return dividend.divide(divisor, priceScale, roundingMode);
    }

    /**
     * The fixed-scale branch multiplies exactly and rounds once: 1.25 × 1.5 = 1.875 becomes 1.88
     * at scale 2 with HALF_UP.
     */
    private BigDecimal multiplyAmount(BigDecimal multiplier, BigDecimal multiplicand) {
        if (amountScale < 0)
            return multiplier.multiply(multiplicand, amountContext);
        return multiplier.multiply(multiplicand).setScale(amountScale, roundingMode);
    }

    /** 对输入的价格值按价格精度进行舍入 */
    public BigDecimal roundPrice(BigDecimal decimal) {
        // Rounds to the price scale in decimal places. With scale 2 and HALF_UP, 12.345 becomes 12.35.
        return priceScale < 0 ? decimal.round(priceContext) : decimal.setScale(priceScale, roundingMode);
    }

    /** 对输入的金额值按金额精度进行舍入 */
    public BigDecimal roundAmount(BigDecimal decimal) {
        // Same rule with the amount scale. With scale 0, 1234.5 becomes 1235.
        return amountScale < 0 ? decimal.round(amountContext) : decimal.setScale(amountScale, roundingMode);
    }

    public PssSettingDao getSettingDao() {
        return settingDao;
    }

    public void setSettingDao(PssSettingDao settingDao) {
        this.settingDao = settingDao;
    }

}
