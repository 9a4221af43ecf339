package cn.jalvelin.cd.util;

import cn.jalvelin.cd.util.lunar.LunarCalendar;
import cn.jalvelin.cd.util.lunar.LunarDate;
import cn.jalvelin.cd.util.lunar.SolarDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil2 {

	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * 当天的开始时刻(00:00:00.000); a null date gives the start of today
	 */
	public static Date getDayStart(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * 下一天的开始时刻, the exclusive end of the date's day; a null date gives the start of tomorrow
	 */
	public static Date getNextDay(Date date) {
		return addToDate(getDayStart(date), Calendar.DAY_OF_MONTH, 1);
	}

	/**
	 * @param field
	 *            a Calendar field, e.g. Calendar.DAY_OF_MONTH
	 */
	public static Date addToDate(Date date, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	/**
	 * yyyy-MM-dd
	 */
	public static String formatDate(Date date) {
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/**
	 * Reads a yyyy-MM-dd date; a null or empty text gives null.
	 */
	public static Date parseDate(String dateStr) {
		if (dateStr == null || dateStr.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_PATTERN).parse(dateStr.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date (" + DATE_PATTERN + "): " + dateStr, e);
		}
	}

	/**
	 * Whether both dates fall on the same day; false when either is null.
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return false;
		}
		return toLocalDate(date1).equals(toLocalDate(date2));
	}

	/**
	 * 距下一个生日的天数及届时的年龄
	 * 
	 * @return {days from now's day to the next birthday (0 when it is today), the age reached on
	 *         that birthday}; a birthday on February 29 falls on February 28 in other years
	 */
	public static long[] getAgeAndDays(Date birthday, Date now) {
		LocalDate birth = toLocalDate(birthday);
		LocalDate today = toLocalDate(now);
		int year = today.getYear();
		LocalDate next = birthdayIn(year, birth);
		if (next.isBefore(today)) {
			year++;
			next = birthdayIn(year, birth);
		}
		return new long[] { ChronoUnit.DAYS.between(today, next), year - birth.getYear() };
	}

	/**
	 * 农历生日: the same as getAgeAndDays for a birthday whose year, month and day are those of the
	 * lunar calendar. A 30th falls on the 29th in a month of 29 days.
	 */
	public static long[] getLunarAgeAndDays(Date lunarBirthday, Date now) {
		LocalDate birth = toLocalDate(lunarBirthday);
		LocalDate today = toLocalDate(now);
		int year = new SolarDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth()).toLunar().year;
		LocalDate next = lunarBirthdayIn(year, birth);
		if (next.isBefore(today)) {
			year++;
			next = lunarBirthdayIn(year, birth);
		}
		return new long[] { ChronoUnit.DAYS.between(today, next), year - birth.getYear() };
	}

	private static LocalDate birthdayIn(int year, LocalDate birth) {
		LocalDate first = LocalDate.of(year, birth.getMonthValue(), 1);
		return first.withDayOfMonth(Math.min(birth.getDayOfMonth(), first.lengthOfMonth()));
	}

	private static LocalDate lunarBirthdayIn(int lunarYear, LocalDate lunarBirth) {
		int month = lunarBirth.getMonthValue();
		int day = Math.min(lunarBirth.getDayOfMonth(), LunarCalendar.getLunarMonthDays(lunarYear, month));
		SolarDate solar = new LunarDate(lunarYear, month, day).toSolar();
		return LocalDate.of(solar.year, solar.month, solar.day);
	}

	/**
	 * Calendar fields rather than toInstant(), which a java.sql.Date does not support.
	 */
	private static LocalDate toLocalDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}
}
