package cn.jalvelin.cd.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 成本计算方法: how a product's outgoing cost is taken from its stock lots.
 */
public enum CostMethod {
	/** 先进先出法 */
	FIFO("先进先出法"),
	/** 后进先出法 */
	LIFO("后进先出法"),
	/** 移动加权平均法 */
	MOAV("移动加权平均法"),
	/** 个别计价法 (the lot is given) */
	ASSI("个别计价法");

	private final String methodName;

	private CostMethod(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodName() {
		return methodName;
	}

	/**
	 * The methods by their display name (getMethodName), in declaration order.
	 */
	public static Map<String, CostMethod> getNameMap() {
		Map<String, CostMethod> nameMap = new LinkedHashMap<String, CostMethod>();
		for (CostMethod costMethod : values()) {
			nameMap.put(costMethod.getMethodName(), costMethod);
		}
		return nameMap;
	}
}
