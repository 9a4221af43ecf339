package cn.jalvelin.cd.util.query;

import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.util.FieldOperation;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查询条件的辅助方法
 */
public class QueryRuleUtils {

	/**
	 * The rules of the group and of all its sub-groups, depth first.
	 */
	public static List<QueryRule> flattenRules(QueryGroup group) {
		List<QueryRule> rules = new ArrayList<QueryRule>();
		if (group != null) {
			rules.addAll(group.getRules());
			for (QueryGroup subGroup : group.getGroups()) {
				rules.addAll(flattenRules(subGroup));
			}
		}
		return rules;
	}

	/**
	 * Turns the text values of the rules (as jqGrid sends them) into the type of the property
	 * they compare, found on the entity class by the rule's field path ("warehouse.id"): numbers,
	 * booleans, dates (yyyy-MM-dd) and enums; a comma-separated list for in / not in. Rules on a
	 * field the class does not have, pattern rules (like) and values that are not texts are left
	 * as they are.
	 */
	public static void fillPropertyTypes(QueryGroup group, Class<?> entityClass) throws IntrospectionException {
		for (QueryRule rule : flattenRules(group)) {
			if (!(rule.getData() instanceof String) || rule.getField() == null || isPattern(rule.getRealOp())) {
				continue;
			}
			Class<?> type = propertyType(entityClass, rule.getField());
			if (type == null || String.class.equals(type)) {
				continue;
			}
			String text = (String) rule.getData();
			if (FieldOperation.in.equals(rule.getRealOp()) || FieldOperation.ni.equals(rule.getRealOp())) {
				List<Object> values = new ArrayList<Object>();
				for (String part : text.split(",")) {
					values.add(convert(part.trim(), type));
				}
				rule.setData(values);
			} else {
				rule.setData(convert(text.trim(), type));
			}
		}
	}

	private static boolean isPattern(FieldOperation op) {
		return op == FieldOperation.bw || op == FieldOperation.bn || op == FieldOperation.ew
				|| op == FieldOperation.en || op == FieldOperation.cn || op == FieldOperation.nc;
	}

	private static Class<?> propertyType(Class<?> entityClass, String path) throws IntrospectionException {
		Class<?> type = entityClass;
		for (String name : path.split("\\.")) {
			Class<?> found = null;
			for (PropertyDescriptor pd : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
				if (pd.getName().equals(name)) {
					found = pd.getPropertyType();
					break;
				}
			}
			if (found == null) {
				return null;
			}
			type = found;
		}
		return type;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object convert(String text, Class<?> type) {
		if (Long.class.equals(type) || long.class.equals(type)) {
			return Long.valueOf(text);
		} else if (Integer.class.equals(type) || int.class.equals(type)) {
			return Integer.valueOf(text);
		} else if (Short.class.equals(type) || short.class.equals(type)) {
			return Short.valueOf(text);
		} else if (Byte.class.equals(type) || byte.class.equals(type)) {
			return Byte.valueOf(text);
		} else if (Double.class.equals(type) || double.class.equals(type)) {
			return Double.valueOf(text);
		} else if (Float.class.equals(type) || float.class.equals(type)) {
			return Float.valueOf(text);
		} else if (BigDecimal.class.equals(type)) {
			return new BigDecimal(text);
		} else if (BigInteger.class.equals(type)) {
			return new BigInteger(text);
		} else if (Boolean.class.equals(type) || boolean.class.equals(type)) {
			return Boolean.valueOf(text);
		} else if (Date.class.isAssignableFrom(type)) {
			return DateUtil2.parseDate(text);
		} else if (type.isEnum()) {
			return Enum.valueOf((Class<Enum>) type, text);
		}
		return text;
	}
}
