package cn.jalvelin.cd.util.code.rule;

import java.util.Date;

/**
 * 编码的分组规则: decides whether a new code is in a new group (its sequence starts again) or
 * goes on from the code made before.
 */
public abstract class GroupRule {

	/**
	 * @param date
	 *            the date of the new code
	 * @param oldDate
	 *            the date of the code made before
	 * @return true when the new code starts a new group
	 */
	protected abstract boolean isGroupBreak(Date date, Date oldDate);
}
