/*
 * Orders entities by ascending getLft, which buildTree relies on before it walks the records.
 */
package cn.jalvelin.cd.util.tree;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public class LftComparator implements Comparator {
	// 左值排序从小到大排序
	public int compareByLft(BaseEntity o1, BaseEntity o2) {
		if (o1.getLft() > o2.getLft()) {
			return 1;
		} else if (o1.getLft() < o2.getLft()) {
			return -1;
		} else {
			return 0;
		}

	}

	/**
	 * Both arguments are cast to BaseEntity, so any other object throws ClassCastException.
	 */
	public int compare(Object x0, Object x1) {
		return compareByLft(((BaseEntity) x0), ((BaseEntity) x1));

	}

}
