package cn.jalvelin.cd.util.lunar;

/**
 * 农历日期类
 * 
 */
public class LunarDate extends CalendarDate {
	// the chinese format of the number string
	private String[] chineseDigits = { "零", "一", "二", "三", "四", "五", "六", "七",
			"八", "九", "十" };

	/**
	 * check if the input value of month is valide
	 * 
	 * @param iYear
	 * @param iMonth
	 * @return int month
	 */
	private static int checkMonth(int iYear, int iMonth) {
		// check the month
		if (iMonth > 12) {
			// A month above 12 marks a leap month as leap month + 12. Any other value above 12
			// falls back to 12.
			if (iMonth == LunarCalendar.getLeapMonth(iYear) + 12) {
				return iMonth;
			} else {
				System.out.println("Month out of range, I think you want 12 :)");
				return 12;
			}
		} else if (iMonth < 1) {
			System.out.println("Month out of range, I think you want 1 :)");
			return 1;
		} else {
			return iMonth;
		}

	}

	/**
	 * check if the input value of day is valide
	 * 
	 * @param iYear
	 * @param iMonth
	 * @param iDay
	 * @return int day
	 */
	private static int checkDay(int iYear, int iMonth, int iDay) {
		// check the day
		int iMonthDays = LunarCalendar.getLunarMonthDays(iYear, iMonth);
		if (iDay > iMonthDays) {
			System.out.println("Day out of range, I think you want " + iMonthDays
					+ " :)");
			return iMonthDays;
		} else if (iDay < 1) {
			System.out.println("Day out of range, I think you want 1 :)");
			return 1;
		} else {
			return iDay;
		}
	}

	/**
	 * constructor of LunarDate
	 * 
	 * @param iYear
	 * @param iMonth
	 * @param iDay
	 */
	public LunarDate(int iYear, int iMonth, int iDay) {
		super(iYear);
		// Uses the year already clamped by super, so month and day are checked against the year
		// actually stored.
		month = checkMonth(year, iMonth);
		// The day is checked after the month because its limit is that month's length, leap month
		// included.
		day = checkDay(year, month, iDay);
	}

	/**
	 * The day keeps the value 1 set by super(iYear).
	 */
	public LunarDate(int iYear, int iMonth) {
		super(iYear);
		month = checkMonth(year, iMonth);
	}

	public LunarDate(int iYear) {
		super(iYear);
	}

	public LunarDate() {
		super();
	}

	/**
	 * print the date in the chinese format
	 */
	public String toString() {
		// Each of the four year digits is looked up separately, e.g. 1981 gives 一九八一. After
		// clamping the year always has four digits.
		String sCalendar = "农历";
		// the year
		sCalendar += chineseDigits[year / 1000]
				+ chineseDigits[(year % 1000) / 100]
				+ chineseDigits[(year % 100) / 10] + chineseDigits[year % 10]
				+ "(" + getGanZhiYear() + ")" + "年";
		// the month
		int iMonth = month;
		// A leap month prints as its base month with a 闰 prefix, e.g. 16 prints 闰四月.
		if (iMonth > 12) {
			iMonth -= 12;
			sCalendar += "闰";
		}
		if (iMonth == 12) {
			sCalendar += "腊月";
		} else if (iMonth == 11) {
			sCalendar += "冬月";
		} else if (iMonth == 1) {
			sCalendar += "正月";
		} else {
			sCalendar += chineseDigits[iMonth] + "月";
		}
		// the day
		if (day > 29) {
			sCalendar += "三十";
		} else if (day > 20) {
			sCalendar += "二十" + chineseDigits[day % 20];
		} else if (day == 20) {
			sCalendar += "二十";
		} else if (day > 10) {
			sCalendar += "十" + chineseDigits[day % 10];
		} else {
			sCalendar += "初" + chineseDigits[day];
		}

		return sCalendar;
	}

	/**
	 * get the date's week day
	 * 
	 * @return the week day
	 */
	public Weekday getWeek() {
		// Adds the lengths of the lunar years from 1901 to the year before, then the day within
		// this year. The sum modulo 7 is an index from 0 to 6.
		int iOffsetDays = 0;
		for (int i = 1901; i < year; i++) {
			iOffsetDays += LunarCalendar.getLunarYearDays(i);
		}
		iOffsetDays += LunarCalendar.getLunarDayOfYear(year, month, day);

		return new Weekday((iOffsetDays + 2) % 7);
	}

	/**
	 * get the date's Gan Zhi year representation
	 * 
	 * @return the Gan Zhi format
	 */
	public GanZhiYear getGanZhiYear() {
		return new GanZhiYear(year);
	}

	/**
	 * convert this date to solar date
	 * 
	 * @return the solar date
	 */
	public SolarDate toSolar() {
		int iDate = Integer.parseInt(LunarCalendar.lunarToSolar(year, month, day));
		int iYear, iMonth, iDay;
		// The converted date comes back as yyyyMMdd, e.g. 20080315 splits into 2008, 3 and 15.
		// SolarDate clamps the parts again.
		iYear = iDate / 10000;
		iMonth = (iDate % 10000) / 100;
		iDay = iDate % 100;
		SolarDate sd = new SolarDate(iYear, iMonth, iDay);
		return sd;
	}
}
