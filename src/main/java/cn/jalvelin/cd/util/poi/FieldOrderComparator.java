package cn.jalvelin.cd.util.poi;

import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * Orders fields by the id of their ExcelAnnotation (the column order); fields without one go last.
 */
public class FieldOrderComparator implements Comparator<Field> {

	@Override
	public int compare(Field f1, Field f2) {
		return Integer.compare(order(f1), order(f2));
	}

	private static int order(Field field) {
		ExcelAnnotation anno = field.getAnnotation(ExcelAnnotation.class);
		return anno == null ? Integer.MAX_VALUE : anno.id();
	}
}
