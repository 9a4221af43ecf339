package cn.jalvelin.cd.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音码: the first letters of the pinyin of each Chinese character, e.g. 供应商级别 gives "gysjb".
 * Where a character has several readings, every combination is given, separated by commas:
 * 产品单位 gives "cpdw,cpcw,cpsw". Letters (in lower case) and digits are kept, other characters
 * are dropped: 产品属性1 gives "cpsx1,cpzx1".
 */
public class PinyinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static String toPinyin(String str) {
		if (str == null) {
			return null;
		}
		List<String> codes = new ArrayList<String>();
		codes.add("");
		for (char c : str.toCharArray()) {
			Set<Character> initials = initials(c);
			if (initials.isEmpty()) {
				continue;
			}
			List<String> next = new ArrayList<String>();
			for (String code : codes) {
				for (Character initial : initials) {
					next.add(code + initial);
				}
			}
			codes = next;
		}
		StringBuilder sb = new StringBuilder();
		for (String code : codes) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(code);
		}
		return sb.toString();
	}

	/**
	 * Whether the text gives a pinyin code: it is not blank and each of its Chinese characters has
	 * a reading.
	 */
	public static boolean canConvert(String str) {
		if (str == null || str.trim().length() == 0) {
			return false;
		}
		for (char c : str.toCharArray()) {
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN && readings(c) == null) {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * The distinct first letters of a character's readings; a letter or digit stands for itself.
	 */
	private static Set<Character> initials(char c) {
		Set<Character> initials = new LinkedHashSet<Character>();
		if (c < 128) {
			if (Character.isLetterOrDigit(c)) {
				initials.add(Character.toLowerCase(c));
			}
			return initials;
		}
		String[] readings = readings(c);
		if (readings != null) {
			for (String reading : readings) {
				if (reading.length() > 0) {
					initials.add(reading.charAt(0));
				}
			}
		}
		return initials;
	}

	private static String[] readings(char c) {
		try {
			return PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			throw new IllegalStateException(e);
		}
	}
}
