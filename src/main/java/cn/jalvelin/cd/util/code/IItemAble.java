package cn.jalvelin.cd.util.code;

/**
 * Carries an item number.
 */
public interface IItemAble {
	String getItem();
}
