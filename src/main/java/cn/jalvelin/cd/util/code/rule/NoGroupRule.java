/*
 * Grouping rule that never reports a break, whatever the two dates are.
 */
package cn.jalvelin.cd.util.code.rule;

import java.util.Date;

/**
 * 不需要分组规则的实现
 * 
 * 
 */
public class NoGroupRule extends GroupRule {

	@Override
	protected boolean isGroupBreak(Date date, Date oldDate) {
		return false;
	}

}
