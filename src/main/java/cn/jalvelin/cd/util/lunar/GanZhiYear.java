package cn.jalvelin.cd.util.lunar;

/**
 * 干支纪年, e.g. 1984 is 甲子 and 1981 is 辛酉.
 */
public class GanZhiYear {
	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

	private int year;

	public GanZhiYear(int year) {
		this.year = year;
	}

	public String toString() {
		// 4 AD was a 甲子 year.
		int offset = year - 4;
		return GAN[((offset % 10) + 10) % 10] + ZHI[((offset % 12) + 12) % 12];
	}
}
