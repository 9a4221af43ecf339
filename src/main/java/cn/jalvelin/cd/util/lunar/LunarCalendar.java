package cn.jalvelin.cd.util.lunar;

/**
 * 农历计算: lunar years 1901 to 2050 and the solar (Gregorian) dates they cover.
 * A lunar month above 12 is a leap month, written as its base month + 12 (闰四月 is 16).
 * Dates come and go as "yyyyMMdd" texts, e.g. 19810105.
 */
public class LunarCalendar {

	private static final int MIN_YEAR = 1901;

	/**
	 * The lunar new year of 1901 fell on 1901-02-19, 49 days after 1901-01-01.
	 */
	private static final int NEW_YEAR_1901_OFFSET = 49;

	/**
	 * One entry a lunar year from 1901 on: bits 0-3 the leap month (0: none), bit 4+m-1 set when
	 * month m has 30 days (29 otherwise), bit 16 set when the leap month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
			0x07520, 0x0ea50, 0x0b2a5, 0x064b0, 0x0a9b0, 0x1aa64, 0x056a0, 0x0b590, 0x0baa2, 0x07520, // 1901-1910
			0x0da56, 0x0b250, 0x0a4b0, 0x1a4b5, 0x02ad0, 0x056b0, 0x15b13, 0x0da90, 0x1e927, 0x0e920, // 1911-1920
			0x0d250, 0x1d0d6, 0x0a560, 0x02b60, 0x1ad54, 0x06d40, 0x0ea90, 0x0f4a2, 0x0e920, 0x06a66, // 1921-1930
			0x052b0, 0x0a570, 0x19565, 0x0b5a0, 0x06d40, 0x17613, 0x07490, 0x1b137, 0x0a930, 0x052b0, // 1931-1940
			0x151b6, 0x0aad0, 0x056a0, 0x1da54, 0x0ba40, 0x0b490, 0x0d4b2, 0x0a950, 0x0aad7, 0x05360, // 1941-1950
			0x0aad0, 0x1aca5, 0x0db20, 0x0da40, 0x1ea13, 0x0d4a0, 0x05958, 0x0a970, 0x05560, 0x05756, // 1951-1960
			0x0ad50, 0x06d20, 0x07554, 0x0ea50, 0x064a0, 0x064f3, 0x0a9b0, 0x0ada7, 0x056a0, 0x0b690, // 1961-1970
			0x0bb25, 0x0b520, 0x0b250, 0x0b2b4, 0x0a4b0, 0x0aab8, 0x02ad0, 0x056d0, 0x15a96, 0x0da90, // 1971-1980
			0x0d920, 0x0e954, 0x0d250, 0x0e4da, 0x0a560, 0x02b60, 0x12b57, 0x06d50, 0x0ea90, 0x0f525, // 1981-1990
			0x0e920, 0x0d260, 0x052e3, 0x0a570, 0x0ad68, 0x035a0, 0x06d50, 0x07695, 0x07490, 0x06930, // 1991-2000
			0x0a9b4, 0x052b0, 0x0a5b0, 0x0aae2, 0x056a0, 0x0dd57, 0x0ba40, 0x0b490, 0x0d535, 0x0a950, // 2001-2010
			0x052d0, 0x053d4, 0x0ab50, 0x0baa9, 0x05d20, 0x0da50, 0x1e8a6, 0x0e4a0, 0x0c950, 0x0a9e4, // 2011-2020
			0x05560, 0x0ab50, 0x0ada2, 0x06d20, 0x07656, 0x0f250, 0x064a0, 0x06575, 0x04ab0, 0x055b0, // 2021-2030
			0x056e3, 0x0b690, 0x0f52b, 0x0b520, 0x0b250, 0x1d0b6, 0x0a4b0, 0x04ab0, 0x02bb5, 0x05ad0, // 2031-2040
			0x0b6a0, 0x0daa2, 0x0d920, 0x0ea57, 0x0d250, 0x0a550, 0x1a4d5, 0x04b60, 0x05b50, 0x16d23, // 2041-2050
	};

	private static final int[] SOLAR_MONTH_DAYS = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	private static int info(int year) {
		return LUNAR_INFO[year - MIN_YEAR];
	}

	/**
	 * @return the leap month of the lunar year (1-12), or 0 when it has none
	 */
	public static int getLeapMonth(int year) {
		return info(year) & 0xf;
	}

	/**
	 * @param month
	 *            1-12, or the leap month + 12
	 * @return 29 or 30
	 */
	public static int getLunarMonthDays(int year, int month) {
		if (month > 12) {
			return (info(year) & 0x10000) != 0 ? 30 : 29;
		}
		return (info(year) & (0x10 << (month - 1))) != 0 ? 30 : 29;
	}

	public static int getLunarYearDays(int year) {
		int days = 0;
		for (int month = 1; month <= 12; month++) {
			days += getLunarMonthDays(year, month);
		}
		int leapMonth = getLeapMonth(year);
		if (leapMonth > 0) {
			days += getLunarMonthDays(year, leapMonth + 12);
		}
		return days;
	}

	/**
	 * The days from the lunar new year to the lunar date (0 on new year's day); a leap month
	 * follows its base month.
	 */
	public static int getLunarDayOfYear(int year, int month, int day) {
		int leapMonth = getLeapMonth(year);
		int days = 0;
		for (int m = 1; m <= 12; m++) {
			if (m == month) {
				return days + day - 1;
			}
			days += getLunarMonthDays(year, m);
			if (m == leapMonth) {
				if (month == m + 12) {
					return days + day - 1;
				}
				days += getLunarMonthDays(year, m + 12);
			}
		}
		return days + day - 1;
	}

	public static boolean isSolarLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	public static int getSolarMonthDays(int year, int month) {
		if (month == 2 && isSolarLeapYear(year)) {
			return 29;
		}
		return SOLAR_MONTH_DAYS[month - 1];
	}

	/**
	 * The days from January 1st to the solar date (0 on January 1st).
	 */
	public static int getDayOfYear(int year, int month, int day) {
		int days = 0;
		for (int m = 1; m < month; m++) {
			days += getSolarMonthDays(year, m);
		}
		return days + day - 1;
	}

	/**
	 * @return the solar date of the lunar date, as yyyyMMdd
	 */
	public static String lunarToSolar(int year, int month, int day) {
		int offset = NEW_YEAR_1901_OFFSET;
		for (int y = MIN_YEAR; y < year; y++) {
			offset += getLunarYearDays(y);
		}
		offset += getLunarDayOfYear(year, month, day);
		int solarYear = MIN_YEAR;
		int yearDays = isSolarLeapYear(solarYear) ? 366 : 365;
		while (offset >= yearDays) {
			offset -= yearDays;
			solarYear++;
			yearDays = isSolarLeapYear(solarYear) ? 366 : 365;
		}
		int solarMonth = 1;
		while (offset >= getSolarMonthDays(solarYear, solarMonth)) {
			offset -= getSolarMonthDays(solarYear, solarMonth);
			solarMonth++;
		}
		return String.valueOf(solarYear * 10000 + solarMonth * 100 + offset + 1);
	}

	/**
	 * @return the lunar date of the solar date, as yyyyMMdd (a leap month as month + 12)
	 */
	public static String solarToLunar(int year, int month, int day) {
		int offset = getDayOfYear(year, month, day);
		for (int y = MIN_YEAR; y < year; y++) {
			offset += isSolarLeapYear(y) ? 366 : 365;
		}
		offset -= NEW_YEAR_1901_OFFSET;
		int lunarYear = MIN_YEAR;
		while (offset >= getLunarYearDays(lunarYear)) {
			offset -= getLunarYearDays(lunarYear);
			lunarYear++;
		}
		int leapMonth = getLeapMonth(lunarYear);
		int lunarMonth = 1;
		for (int m = 1; m <= 12; m++) {
			lunarMonth = m;
			if (offset < getLunarMonthDays(lunarYear, m)) {
				break;
			}
			offset -= getLunarMonthDays(lunarYear, m);
			if (m == leapMonth) {
				if (offset < getLunarMonthDays(lunarYear, m + 12)) {
					lunarMonth = m + 12;
					break;
				}
				offset -= getLunarMonthDays(lunarYear, m + 12);
			}
		}
		return String.valueOf(lunarYear * 10000 + lunarMonth * 100 + offset + 1);
	}
}
