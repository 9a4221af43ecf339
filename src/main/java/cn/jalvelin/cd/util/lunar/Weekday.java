/*
 * Holds a day of the week as an index from 0 to 6 and prints its English name.
 */
package cn.jalvelin.cd.util.lunar;

/**
 * 星期类
 * 
 */
public class Weekday {
	/**
	 * Index into weekdayNames, where 0 is Sunday.
	 */
	int weekIndex;
	// the week day names
	private String[] weekdayNames =  { "Sunday", "Monday",
			"Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

	public Weekday() {
		weekIndex = 0;
	}

	public Weekday(int w) {
		// Any other value, such as 7, prints a message and becomes Sunday.
		if (w <= 6 && w >= 0) {
			weekIndex = w;
		} else {
			System.out.println("Week out of range, I think you want Sunday");
			weekIndex = 0;
		}
	}

	public String toString() {
		return weekdayNames[weekIndex];
	}
}
