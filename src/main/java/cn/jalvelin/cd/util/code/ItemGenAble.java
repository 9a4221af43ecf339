/*
 * Contract for something that produces one string part of a generated code.
 */
package cn.jalvelin.cd.util.code;

public interface ItemGenAble {

	/**
	 * 生成编码的一个组成部分
	 */
	public String generateItem();
}
