package cn.jalvelin.cd.util;

/**
 * 查询条件的比较运算(jqGrid的操作符)。
 * getOperate() gives the HQL operator with a space on each side, so that it can stand between a
 * field and its parameter: "o.name" + cn.getOperate() + ":name".
 */
public enum FieldOperation {
	/** equal */
	eq(" = "),
	/** not equal */
	ne(" <> "),
	/** less */
	lt(" < "),
	/** less or equal */
	le(" <= "),
	/** greater */
	gt(" > "),
	/** greater or equal */
	ge(" >= "),
	/** begins with */
	bw(" like "),
	/** does not begin with */
	bn(" not like "),
	/** is in */
	in(" in "),
	/** is not in */
	ni(" not in "),
	/** ends with */
	ew(" like "),
	/** does not end with */
	en(" not like "),
	/** contains */
	cn(" like "),
	/** does not contain */
	nc(" not like "),
	/** is null */
	n(" is null "),
	/** is not null */
	nn(" is not null ");

	private final String operate;

	private FieldOperation(String operate) {
		this.operate = operate;
	}

	/**
	 * HQL的比较运算符
	 */
	public String getOperate() {
		return operate;
	}
}
