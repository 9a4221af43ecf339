package cn.jalvelin.cd.util.query;

import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.FilterParser;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * 把jqGrid的查询条件转换为QueryGroup: a single-field search (searchField, searchOper,
 * searchString) or the filters JSON of the advanced search,
 * {"groupOp":"AND","rules":[{"field":"name","op":"cn","data":"a"}],"groups":[...]}.
 * Each rule gets its FieldOperation as realOp and its value as FilterParser.buildValue gives it
 * ("%a%" for cn). A blank value turns eq into "is null" and ne into "is not null".
 */
public class FilterBuilder {

	public static final FilterBuilder builder = new FilterBuilder();

	private static final String GROUPS = "groups";

	private static final String DATA = "data";

	private static final String OP = "op";

	private static final String FIELD = "field";

	private static final String GROUP_OP = "groupOp";

	private static final String RULES = "rules";

	public QueryGroup createCondition(String field, String oper, String value) {
		QueryGroup group = new QueryGroup();
		group.setOp(QueryGroup.AND);
		group.getRules().add(buildRule(field, oper, value));
		return group;
	}

	/**
	 * A blank text gives an empty group.
	 */
	public QueryGroup parseFilters(String filters) {
		if (StringUtils.isBlank(filters)) {
			return new QueryGroup();
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = JSONObject.fromObject(filters);
		} catch (Exception e) {
			throw new RuntimeException("Parse JSONString error!");
		}
		return parseGroup(jsonObject);
	}

	private QueryGroup parseGroup(JSONObject jsonGroup) {
		QueryGroup group = new QueryGroup();
		group.setOp(QueryGroup.OR.equalsIgnoreCase(jsonGroup.optString(GROUP_OP)) ? QueryGroup.OR : QueryGroup.AND);
		JSONArray jsonRules = jsonGroup.optJSONArray(RULES);
		if (jsonRules != null) {
			for (int i = 0; i < jsonRules.size(); i++) {
				JSONObject jsonRule = jsonRules.getJSONObject(i);
				String field = jsonRule.optString(FIELD);
				String data = jsonRule.optString(DATA);
				if (StringUtils.isBlank(field) && StringUtils.isBlank(data)) {
					continue;
				}
				group.getRules().add(buildRule(field, jsonRule.getString(OP), data));
			}
		}
		JSONArray jsonGroups = jsonGroup.optJSONArray(GROUPS);
		if (jsonGroups != null) {
			for (int i = 0; i < jsonGroups.size(); i++) {
				group.getGroups().add(parseGroup(jsonGroups.getJSONObject(i)));
			}
		}
		return group;
	}

	/** A rule's field goes into the query text, so it must be a property name or dotted path. */
	public static void checkField(String field) {
		if (field == null || !field.matches("[A-Za-z_$][\\w$.]*")) {
			throw new RuntimeException("Invalid field name!");
		}
	}

	private QueryRule buildRule(String field, String oper, String value) {
		checkField(field);
		FieldOperation fo = FieldOperation.valueOf(oper);
		if (StringUtils.isBlank(value)) {
			if (FieldOperation.eq.equals(fo)) {
				fo = FieldOperation.n;
			} else if (FieldOperation.ne.equals(fo)) {
				fo = FieldOperation.nn;
			}
		}
		QueryRule rule = new QueryRule(field, oper, null);
		rule.setRealOp(fo);
		if (!FieldOperation.n.equals(fo) && !FieldOperation.nn.equals(fo)) {
			rule.setData(FilterParser.buildValue(fo, StringUtils.defaultString(value)));
		}
		return rule;
	}
}
