package cn.jalvelin.cd.util.lunar;

/**
 * 阳历日期类
 * 
 */
public class SolarDate extends CalendarDate {
	/**
	 * check if the input value of month is valide
	 * 
	 * @param iMonth
	 * @return int month
	 */
	private static int checkMonth(int iMonth) {
		// check the month
		if (iMonth > 12) {
			// Months are clamped to 1..12. Unlike LunarDate, there is no leap-month encoding.
			System.out.println("Month out of range, I think you want 12 :)");
			return 12;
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
		int iMonthDays = LunarCalendar.getSolarMonthDays(iYear, iMonth);
		// Days are clamped to the length of the given month in the given year.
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
	 * constructor of SolarDate
	 * 
	 * @param iYear
	 * @param iMonth
	 * @param iDay
	 */
	public SolarDate(int iYear, int iMonth, int iDay) {
		super(iYear);
		// The month must be clamped before the day check, since the day limit depends on it. The
		// year arrives already clamped from super.
		month = checkMonth(iMonth);
		day = checkDay(year, month, iDay);
	}

	public SolarDate(int iYear, int iMonth) {
		super(iYear);
		// The day keeps the value 1 set by super(iYear).
		month = checkMonth(iMonth);
	}

	public SolarDate(int iYear) {
		super(iYear);
	}

	public SolarDate() {
		super();
	}

	/**
	 * print the date in the yyyy-MM-dd format
	 */
	public String toString() {
		// Prints yyyy-MM-dd, e.g. 1981-01-05.
		return "" + year + (month > 9 ? ("-" + month) : ("-0" + month))
				+ (day > 9 ? ("-" + day) : ("-0" + day));
	}

	/**
	 * get the date's week day
	 * 
	 * @return the week day
	 */
	public Weekday getWeek() {
		// Counts 366 or 365 days for each year from 1901 to the year before, then adds the day
		// within this year. The sum modulo 7 indexes Weekday, where 0 is Sunday.
		int iOffsetDays = 0;
		for (int i = 1901; i < year; i++) {
			if (LunarCalendar.isSolarLeapYear(i)) {
				iOffsetDays += 366;
			} else {
				iOffsetDays += 365;
			}
		}
		iOffsetDays += LunarCalendar.getDayOfYear(year, month, day);
		return new Weekday((iOffsetDays + 2) % 7);
	}

	/**
	 * convert this date to Lunar Date
	 * 
	 * @return the Lunar date
	 */
	public LunarDate toLunar() {
		int iDate = Integer.parseInt(LunarCalendar.solarToLunar(year, month, day));
		int iYear, iMonth, iDay;
		// The lunar result is parsed as yyyyMMdd. A month part above 12 survives LunarDate's check
		// only if it equals that year's leap month + 12.
		iYear = iDate / 10000;
		iMonth = (iDate % 10000) / 100;
		iDay = iDate % 100;
		LunarDate ld = new LunarDate(iYear, iMonth, iDay);
		return ld;
	}
}
