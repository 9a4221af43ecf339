package cn.jalvelin.cd.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	private static final Pattern NUMBER = Pattern.compile("[-+]?\\d+(\\.\\d+)?");

	private static final Pattern NUMERIC = Pattern.compile("\\d+");

	private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+(\\.0*)?");

	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final Random RANDOM = new SecureRandom();

	/**
	 * 是否为数字(可带符号和小数), e.g. "12", "-3.50"
	 */
	public static boolean isNumber(String str) {
		return str != null && NUMBER.matcher(str.trim()).matches();
	}

	/**
	 * 是否全由数字组成(可作为id解析), e.g. "12"; "" and "1.5" are not
	 */
	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	/**
	 * 是否为整数; a decimal text whose fraction is all zeros ("3.00", as a BigDecimal prints it)
	 * counts as whole
	 */
	public static boolean isInteger(String str) {
		return str != null && INTEGER.matcher(str.trim()).matches();
	}

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * 两个数组的交集: the elements of the first that the second also holds, in the first's order
	 */
	public static Long[] intersect(Long[] first, Long[] second) {
		List<Long> others = Arrays.asList(second);
		List<Long> common = new ArrayList<Long>();
		for (Long id : first) {
			if (others.contains(id) && !common.contains(id)) {
				common.add(id);
			}
		}
		return common.toArray(new Long[common.size()]);
	}

	/**
	 * 去掉末尾的逗号: "3,7," gives "3,7"
	 */
	public static String removeLastComma(String str) {
		if (str != null && str.endsWith(",")) {
			return str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * 格式化以逗号分隔的id串,用于 "in ( ... )": "3,7," gives "3,7"
	 */
	public static String formatIds(String ids) {
		return removeLastComma(ids);
	}

	/**
	 * 随机字母串(可用作HQL参数名)
	 */
	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
		}
		return sb.toString();
	}
}
