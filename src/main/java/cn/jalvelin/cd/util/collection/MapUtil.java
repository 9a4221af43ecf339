package cn.jalvelin.cd.util.collection;

import cn.jalvelin.cd.vo.LongBigDecimalVO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 汇总结果(id -> 金额)的Map工具
 */
public class MapUtil {

	/**
	 * id -> amount; a null list gives an empty map, and a repeated id keeps the sum of its amounts.
	 */
	public static Map<Long, BigDecimal> toMap(List<LongBigDecimalVO> values) {
		Map<Long, BigDecimal> map = new HashMap<Long, BigDecimal>();
		if (values != null) {
			for (LongBigDecimalVO value : values) {
				add(map, value.getId(), value.getAmount());
			}
		}
		return map;
	}

	/**
	 * Adds the maps together key by key; a null amount counts as zero.
	 */
	public static Map<Long, BigDecimal> sumMaps(List<Map<Long, BigDecimal>> maps) {
		Map<Long, BigDecimal> sum = new HashMap<Long, BigDecimal>();
		for (Map<Long, BigDecimal> map : maps) {
			for (Map.Entry<Long, BigDecimal> entry : map.entrySet()) {
				add(sum, entry.getKey(), entry.getValue());
			}
		}
		return sum;
	}

	private static void add(Map<Long, BigDecimal> map, Long id, BigDecimal amount) {
		BigDecimal value = amount == null ? BigDecimal.ZERO : amount;
		BigDecimal old = map.get(id);
		map.put(id, old == null ? value : old.add(value));
	}
}
