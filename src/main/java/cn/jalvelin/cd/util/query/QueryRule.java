/*
 * A single comparison within a QueryGroup. HqlQuery writes field, prefixed by rootAlias and a dot
 * when the alias is not blank, then the operator text from realOp, then a generated parameter
 * bound to data. realOp must therefore be set before the where clause is built: the constructor
 * taking a FieldOperation sets it, and the one taking a String op does not. The String op is
 * stored and printed by toString, but HqlQuery does not read it.
 */
package cn.jalvelin.cd.util.query;

import cn.jalvelin.cd.util.FieldOperation;

/**
 * 单个的查询条件
 * 
 */
public class QueryRule {
	/**
	 * 字段名。
	 */
	private String field;

	/**
	 * 操作
	 */
	private String op;

	
	/**
	 * 真正的比较运算符，如in等等
	 */
	private FieldOperation realOp;
	/**
	 * 字段值
	 */
	private Object data;

	private Class<?> rootClass;
	
	private String rootAlias;// 类的实例名称

	public QueryRule() {
	}
	
	public QueryRule(String field, String op, Object data) {
		this.field = field;
		this.op = op;
		this.data = data;
	}
	
	public QueryRule(String field, FieldOperation op, Object data) {
		this.field = field;
		this.realOp = op;
		this.data = data;
	}

    public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

    public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}


	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Class<?> getRootClass() {
		return rootClass;
	}

	public void setRootClass(Class<?> rootClass) {
		this.rootClass = rootClass;
	}

	public String getRootAlias() {
		return rootAlias;
	}

	public void setRootAlias(String rootAlia) {
		this.rootAlias = rootAlia;
	}

	public FieldOperation getRealOp() {
		return realOp;
	}

	public void setRealOp(FieldOperation realOp) {
		this.realOp = realOp;
	}

	@Override
	public String toString() {
		return "QueryRule [field=" + field + ", op=" + op + ", data=" + data + "]";
	}
	
	
}
