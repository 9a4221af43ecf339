package cn.jalvelin.cd.util.logic;

/**
 * An entity whose py (pinyin) is filled from pySource() when checkBlank() is true.
 */
public interface IPinYinLogic extends ILogic {
	String pySource();

	void setPy(String py);

	boolean checkBlank();
}
