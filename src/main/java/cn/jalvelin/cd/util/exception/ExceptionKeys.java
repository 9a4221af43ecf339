/*
 * String constants used as message keys, such as the key a MessageException carries. Every value
 * except BUNDLE_NAME and BLANK begins with pss.exception, and DEFAULT is the key a
 * MessageException gets when none is supplied. The class holds no state or logic. Values are plain
 * strings, so constants must keep distinct values to stay distinguishable.
 */
package cn.jalvelin.cd.util.exception;

/**
 * 异常key现统一放在这里
 */
public class ExceptionKeys {

	public final static String BUNDLE_NAME = "i18n.exceptionmessage";
	/**
	 * The no-argument MessageException uses this key; the other keys extend it with a dotted
	 * suffix, so it is also their common prefix.
	 */
	public final static String DEFAULT = "pss.exception";

	public final static String EMPTY = "pss.exception.empty";
	public final static String SAME = "pss.exception.same";
	public final static String NOT_EXIST = "pss.exception.notexist";
	public final static String ZERO = "pss.exception.zero";

	public final static String NOT_BETWEEN = "pss.exception.notbetween";
	public final static String LE_ZERO = "pss.exception.lezero";
	public final static String LT = "pss.exception.lt";
	public final static String LT_ZERO = "pss.exception.ltzero";
	public final static String GT = "pss.exception.gt";
	public final static String GE = "pss.exception.ge";
	public final static String NOT_EQ = "pss.exception.noteq";
	public final static String CONFLICT = "pss.exception.conflict";
	public final static String EXIST = "pss.exception.exist";
	public final static String CANNOT_EDIT = "pss.exception.cannotedit";
	public static final String CANNOT_DELETE = "pss.exception.cannotdelete";
	public static final String TREE_HAS_CHILD = "pss.exception.tree.haschild";
	public final static String CANNOT_PERFORM = "pss.exception.cannotperform";
	public final static String SYSTEM = "pss.exception.system";
	public final static String SYSTEM_DATA = "pss.exception.systemdata";
	/**
	 * The two Excel keys share the extra prefix pss.exception.excel.cell, just as TREE_HAS_CHILD
	 * alone sits under pss.exception.tree.
	 */
	public final static String EXCEL_CELL_BLANK = "pss.exception.excel.cell.blank";
	public final static String EXCEL_CELL_ERROR = "pss.exception.excel.cell.error";
	public final static String NOT_SUPPORT="pss.exception.notsupport";
	public final static String VIP_CARD="pss.exception.vipcard";
	public final static String NOT_ENOUGH="pss.exception.notenough";
	public final static String STATE="pss.exception.state";
	
	
	public final static String BLANK="";
	public static final String OPEN_BILL = "pss.exception.openbill";
}
