/*
 * Struts 2 converter between submitted strings and BigDecimal values that yields zero or an empty
 * string on blank input.
 */
package cn.jalvelin.cd.util.converter;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.struts2.util.StrutsTypeConverter;

public class UtilBigDecimalConverter extends StrutsTypeConverter {

	@SuppressWarnings("rawtypes")
	@Override
	public Object convertFromString(Map map, String[] strings, Class clazz) {
		// Other target classes get null. Only the first string is read. Blank becomes zero, and
		// non-numeric text throws NumberFormatException.
		if (clazz == BigDecimal.class) {
			if (strings[0] != null) {
				if (!strings[0].trim().equals("")) {
					BigDecimal bd = new BigDecimal(strings[0].trim());
					return bd;
				} else {
					return BigDecimal.ZERO;
				}
			}
			return BigDecimal.ZERO;
		}
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String convertToString(Map map, Object o) {
		String v = "";
		// A null value, or anything that is not a BigDecimal, is rendered as an empty string.
		if (o instanceof BigDecimal) {
			try {
				BigDecimal t = (BigDecimal) o;
				v =  t.toString();
			} catch (RuntimeException e) {
			}
		}
		return v;
	}
}
