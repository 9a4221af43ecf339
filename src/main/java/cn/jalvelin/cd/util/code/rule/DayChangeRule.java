/*
 * Grouping rule that breaks the group whenever two dates fall on different calendar days.
 */
package cn.jalvelin.cd.util.code.rule;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/**
 * 按天分组,日期不相同,则重新开始分组
 * 
 * 
 */
public class DayChangeRule extends GroupRule {
	@Override
	protected boolean isGroupBreak(Date date, Date oldDate) {
		// A null on either side counts as a break, the same as a day change.
		if (date == null || oldDate == null
				|| !DateUtils.isSameDay(date, oldDate)) {
			return true;

		} else {
			return false;
		}
	}

}
