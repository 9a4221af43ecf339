package cn.jalvelin.cd.util;

/**
 * 编号规则: {前缀}[日期格式](序号), e.g. "{XS}[yyyyMMdd](0000)" gives XS201501010001.
 */
public class ItemSetting {

	private final String regex;

	public ItemSetting(String regex) {
		this.regex = regex;
	}

	public String getRegex() {
		return regex;
	}
}
