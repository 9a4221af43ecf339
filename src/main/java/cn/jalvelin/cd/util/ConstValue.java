package cn.jalvelin.cd.util;

/**
 * System states, kept in the PssSetting "state" and on each ActionResource: a resource of state
 * NOTCARE is always offered, AFTEROPEN ones once the period is opened, AFTERBILL ones once a bill
 * has been saved.
 */
public class ConstValue {
	public static final Integer SYS_STATE_INIT = 0;
	public static final Integer SYS_STATE_AFTEROPEN = 1;
	public static final Integer SYS_STATE_AFTERBILL = 2;
	public static final Integer SYS_STATE_NOTCARE = 3;
}
