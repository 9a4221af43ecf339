package cn.jalvelin.cd.util.lunar;

/**
 * 日历基类
 * 
 */
public class CalendarDate {
	public int year;
	public int month;
	public int day;

	/**
	 * check if the input value of year is valide
	 * 
	 * @param iYear
	 * @return int year
	 */
	private static int checkYear(int iYear) {
		// check the year
		if (iYear > 1901 && iYear < 2050) {
			// Both bounds are exclusive, so only 1902 to 2049 are kept. Every other year, 1901 and
			// 2050 included, becomes 1981.
			return iYear;
		} else {
			System.out.println("The Year out of range, I think you want 1981");
			return 1981;
		}
	}

	public CalendarDate(int iYear, int iMonth, int iDay) {
		// Month and day are stored unchecked here. The subclasses validate them.
		year = checkYear(iYear);
		month = iMonth;
		day = iDay;
	}

	public CalendarDate(int iYear, int iMonth) {
		year = checkYear(iYear);
		month = iMonth;
		day = 1;
	}

	public CalendarDate(int iYear) {
		year = checkYear(iYear);
		month = 1;
		day = 1;
	}

	public CalendarDate() {
		year = 1981;
		month = 1;
		day = 1;
	}

	public String toString() {
		// Prints yyyyMMdd with zero-padded month and day, e.g. year 1981, month 1, day 5 gives
		// 19810105.
		return "" + year + (month > 9 ? ("" + month) : ("0" + month))
				+ (day > 9 ? ("" + day) : ("0" + day));
	}
}
