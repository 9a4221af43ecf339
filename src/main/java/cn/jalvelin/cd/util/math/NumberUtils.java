/*
 * Null-tolerant number helpers. The ...OrZero methods map null to zero, and parseDecimal also maps
 * the empty string to zero but throws NumberFormatException on other non-numeric text. The sign
 * tests compare against BigDecimal.ZERO.
 */
package cn.jalvelin.cd.util.math;

import java.math.BigDecimal;

public class NumberUtils {

    public static Integer integerOrZero(Integer value) {
        if (null == value) {
            return 0;
        }
        return value;
    }

    public static BigDecimal parseDecimal(String value) {
        if (value == null || "".equals(value)) {
            return BigDecimal.ZERO;
        } else {
            return new BigDecimal(value);
        }
    }

    public static BigDecimal decimalOrZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    public static Long longOrZero(Long value) {
        if (null == value) {
            return 0L;
        }
        return value;
    }

    public static boolean isPositive(BigDecimal value) {
        // compareTo ignores scale, so 0.00 counts as zero in isZero where equals would not; a null
        // argument throws NullPointerException in all three tests.
        return BigDecimal.ZERO.compareTo(value) < 0;
    }

    public static boolean isNegative(BigDecimal value) {
        return BigDecimal.ZERO.compareTo(value) > 0;
    }

    public static boolean isZero(BigDecimal value) {
        return BigDecimal.ZERO.compareTo(value) == 0;
    }

}
