package cn.jalvelin.cd.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 把字符串形式的id("3","7")转换为Long
 */
public class IdArrayUtils {

	/**
	 * {"3", " 7"} gives {3L, 7L}
	 */
	public static Long[] toLongArray(String[] ids) {
		Long[] longs = new Long[ids.length];
		for (int i = 0; i < ids.length; i++) {
			longs[i] = Long.valueOf(ids[i].trim());
		}
		return longs;
	}

	/**
	 * The same as toLongArray, as a list (for an HQL "in (:ids)" parameter)
	 */
	public static List<Long> parseIds(String[] ids) {
		List<Long> list = new ArrayList<Long>(ids.length);
		for (Long id : toLongArray(ids)) {
			list.add(id);
		}
		return list;
	}
}
