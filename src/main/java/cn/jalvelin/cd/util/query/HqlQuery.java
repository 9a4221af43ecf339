/*
 * Builds an HQL select and a matching count query from a base HQL or entity class, free-text
 * conditions, a jqGrid-style QueryGroup tree, group by, having and order by, gathering named
 * parameter values in paramValues. A non-blank fullHql bypasses the select assembly. getQueryHql
 * and getCountHql both call getWhere, which adds the grid tree and the where keyword into
 * whereBuilder only on its first call, and getOrderBy also builds only once. Conditions, the grid
 * tree and ordering must therefore be set before either HQL getter runs.
 */
package cn.jalvelin.cd.util.query;

import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HqlQuery implements Serializable {

	public static final String ASC = "asc";
	public static final String DESC = "desc";

	// 页码,默认是第一页
	private int pageNo = 1;
	// 每页的记录数,默认是10
	private int pageSize = 10;

	// 排序字段
	private String orderField;
	// 升序或者是降序
	private String orderType;
	// 后台生成的hql
	private String baseHql;
	/**
	 * When non-blank, getQueryHql returns this unchanged and ignores conditions, grid rules,
	 * grouping and ordering; getCountHql never reads it.
	 */
	private String fullHql;
	private String countBaseHql;
	/**
	 * Cached count query; once it is non-blank, getCountHql returns it without rebuilding.
	 */
	private String countHql;

	private Class<?> queryClass;

	private String group;

	private String having;

	private QueryGroup queryGroup = new QueryGroup();// 用于接受Jqgrid的条件

    /**
	 * 保存Query动态条件
	 */
	private StringBuilder whereBuilder = new StringBuilder(100);

	/**
	 * 保存OrderBy的字符串
	 */
	private StringBuilder orderBuilder = new StringBuilder(100);

	private List params = new ArrayList();

	/**
	 * Parameter values keyed by name without the colon; free-text conditions supply their own
	 * names, and the grid builder generates random ones.
	 */
	private Map<String, Object> paramValues = new HashMap<String, Object>();

	/**
	 * Guards getWhere so the grid clause and the where keyword are added once, even though both
	 * HQL getters call it.
	 */
	private boolean whereBuilt;

	private boolean orderBuilt;
	/**
	 * 指示此查询条件是非为jqgrid的查询
	 */
	private boolean jqGridCondition;

    public HqlQuery() {

	}

	/**
	 * 构建分页查询需要的的查询HQL
	 * 
	 * @param queryClass
	 *            需要查询的类
	 * 
	 */
	public HqlQuery(Class<?> queryClass) {
		this.queryClass = queryClass;
	}

	/**
	 * The given map becomes paramValues itself, so later conditions write into the caller's map; a
	 * null map makes any later value insertion throw NullPointerException.
	 */
	public HqlQuery(String fullHql, Map<String, Object> paramValue) {
		this.fullHql = fullHql;
		paramValues = paramValue;
	}

	/**
	 * 构建分页查询需要的的查询HQL
	 * 
	 * @param baseHql
	 *            共用的查询HQL
	 */
	public HqlQuery(String baseHql) {
		this.baseHql = baseHql;
	}

	/**
	 * 添加一个动态的查询条件
	 * 
	 * @param condition
	 *            孤立的一个可以做为Where的条件或语句
	 * @return 执行自己,方便链式调用
	 */
	public HqlQuery addCondition(String condition, String key, Object values) {
		// Appended verbatim after a space with no connector, so a condition that follows others
		// must carry its own and/or. A null or empty key stores no value, and a repeated key
		// overwrites the earlier value.
		whereBuilder.append(" ").append(condition);
		if (StringUtils.isNotEmpty(key)) {
			paramValues.put(key, values);
		}
		return this;
	}

	/**
	 * 添加一个动态的查询条件
	 * 
	 * @param condition
	 *            孤立的一个可以做为Where的条件或语句
	 * @return 执行自己,方便链式调用
	 */
	public HqlQuery addConditionParams(String condition,
			Map<String, Object> paramValueMap) {
		whereBuilder.append(" ").append(condition).append(" ");
		// Duplicate keys overwrite earlier values; a null map throws NullPointerException.
		paramValues.putAll(paramValueMap);
		return this;
	}

	/**
	 * 用于添加多行的sql片段
	 */
	public HqlQuery addConditions(List<String> conditions,
			Map<String, Object> paramValueMap) {
		for(String condition:conditions){
			whereBuilder.append(" ").append(condition).append(" ");
		}
		paramValues.putAll(paramValueMap);
		return this;
	}

	/**
	 * 获取where子句
	 * 
	 * @return 包含了where子句，如果有的话
	 */
	public String getWhere() {
		if (!whereBuilt) {
			// i becomes 1 when free-text conditions already exist, which means the grid clause
			// needs the group operator in front of it.
			int i = 0;
			if (whereBuilder.length() > 0) {
				// 有动态参数，需要加连接符
				i++;
			}
			if (queryGroup != null
					&& (queryGroup.getGroups().size() > 0 || queryGroup
							.getRules().size() > 0)) {
				// A blank top-level operator defaults to and; nested groups keep their operators
				// as set.
				if (StringUtils.isBlank(queryGroup.getOp())) {
					queryGroup.setOp(QueryGroup.AND);
				}
				
				//用分组的操作符进行连接
				if(i>0){
					whereBuilder.append(" ").append(queryGroup.getOp()).append(" ");
				}
				
				StringBuilder queryBuilder = buildWhereClause(queryGroup);
				// a base HQL with its own where joins the grid clause as one group
				if (i == 0 && StringUtils.containsIgnoreCase(baseHql, "where")) {
					queryBuilder.insert(0, " and (").append(")");
				}
				
				whereBuilder.append(queryBuilder);
			}
			if(whereBuilder.toString().trim().length()>0){
				// where is inserted only if baseHql has none (null counts as none) and the built
				// text has no lower-case where; indexOf is case-sensitive, unlike the check on
				// baseHql.
				if (!StringUtils.containsIgnoreCase(baseHql, "where")&&whereBuilder.indexOf("where")==-1) {
					
					whereBuilder.insert(0, " where ");
				}
			}
			

			whereBuilt = true;
		}
		return whereBuilder.toString();
	}

	/**
	 * 构造where子句
	 */
	private StringBuilder buildWhereClause(QueryGroup qGroup) {
		// A fresh local builder shadows the field, so each recursive call returns only its own
		// group's text.
		StringBuilder whereBuilder = new StringBuilder();
		if (qGroup != null) {
			int i = 0;
			List<QueryRule> rules = qGroup.getRules();
			for (QueryRule queryRule : rules) {
				whereBuilder.append(" ");
				if (i > 0) {
					whereBuilder.append(qGroup.getOp());
				}
				FieldOperation realOp = queryRule.getRealOp();

				String alia = queryRule.getRootAlias();
				if (StringUtils.isBlank(alia)) {
					whereBuilder.append(" ").append(queryRule.getField())
							.append(" ").append(realOp.getOperate())
							.append(" ");
				} else {
					whereBuilder.append(" ").append(alia).append(".")
							.append(queryRule.getField()).append(" ")
							.append(realOp.getOperate()).append(" ");
				}
				// Rules with null data get no placeholder and no parameter, leaving only the field
				// and the operator.
				if (queryRule.getData() != null) {
					// 生成一个未被占用的参数名
					String key = StringUtil.randomString(10);
					// Redraws until the name is absent from paramValues, which already holds the
					// names from earlier rules in this build.
					while (paramValues.containsKey(key)) {
						key = StringUtil.randomString(10);
					}
					// For in and ni the placeholder is parenthesised so that a collection value is
					// bound as a list.
					if (FieldOperation.in.equals(realOp)
							|| FieldOperation.ni.equals(realOp)) {

						whereBuilder.append("(:").append(key).append(")");
					} else {
						whereBuilder.append(":").append(key);
					}

					paramValues.put(key, queryRule.getData());
				}
                ++i;
			}
			List<QueryGroup> subGroups = qGroup.getGroups();
			for (QueryGroup subGroup : subGroups) {
				// Subgroups follow the rules, joined by this group's op and parenthesised, each
				// using its own op inside. For example, op or with rule a and subgroup (b and c)
				// gives roughly a ... :k1 or ( b ... :k2 and c ... :k3).
				if (i > 0) {
					whereBuilder.append(" ").append(qGroup.getOp())
							.append(" ");
				}
				whereBuilder.append("(").append(buildWhereClause(subGroup))
						.append(")");
				i++;
			}
		}
		return whereBuilder;
	}

	/**
	 * 获取order子句
	 * 
	 * @return 包含了order子句，如果有的话
	 */
	public String getOrderBy() {
		if (StringUtils.isNotBlank(orderField) && !orderBuilt) {
			orderBuilder.append(" ORDER BY ");
			// Fields and directions are parallel comma lists. For example, fields name,age with
			// type asc give " ORDER BY name asc,age  DESC ", because the missing second direction
			// falls back to DESC.
			String[] orderFields = orderField.split(",");
			String[] orders = null;
			if (StringUtils.isNotBlank(orderType)) {
				orders = orderType.split(",");
			} else {
				// Without orderType every slot is null, so every field sorts DESC.
				orders = new String[orderFields.length];
			}
			for (int i = 0; i < orderFields.length; i++) {
				// a sort field goes into the query text as it stands, so it must be a field name
				FilterBuilder.checkField(orderFields[i].trim());
				orderBuilder.append(orderFields[i]).append(" ");
                // 缺少或无效的排序方向按降序处理
                if (orders.length <= i
						|| orders[i] == null
						|| (!ASC.equalsIgnoreCase(orders[i].trim()) && !DESC
								.equalsIgnoreCase(orders[i].trim()))) {
					orderBuilder.append(" DESC ");
				} else {
					orderBuilder.append(orders[i]);
				}
				if (i < orderFields.length - 1) {
					orderBuilder.append(",");
				}
			}

			orderBuilt = true;
		}
		return orderBuilder.toString();
	}

	/**
	 * 设置基本的hql
	 * 
	 * @param baseHql
	 */
	public void setBaseHql(String baseHql) {
		this.baseHql = baseHql;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getGroup() {
		// A bare list gets group by and, when it has no dot, the o. alias, which is written back
		// to the field so that repeated calls add it only once; for example, type becomes " group
		// by o.type". Text that already contains group by, or blank text, is returned as it is,
		// and null gives an empty string.
		if (StringUtils.isNotBlank(group)
				&& !StringUtils.containsIgnoreCase(group, "group by")) {
			if (!StringUtils.containsIgnoreCase(group, ".")) {
				group = "o." + group;
			}
			return " group by " + group;
		}
		return group == null ? "" : group;

	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getHaving() {
		if (StringUtils.isNotBlank(having)
				&& !StringUtils.containsIgnoreCase(having, "having")) {
			return " having " + having;
		}
		return having == null ? "" : having;
	}

	public void setHaving(String having) {
		this.having = having;
	}

	public List getParams() {
		return params;
	}

	public void setParams(List params) {
		this.params = params;
	}

	/**
	 * @return the orderField
	 */
	public String getOrderField() {
		return orderField;
	}

	/**
	 * @param orderField
	 *            the orderField to set
	 */
	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}

	/**
	 * @return the orderType
	 */
	public String getOrderType() {
		return orderType;
	}

	/**
	 * @param orderType
	 *            the orderType to set
	 */
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public boolean isJqGridCondition() {
		return jqGridCondition;
	}

	public void setJqGridCondition(boolean jqGridCondition) {
		this.jqGridCondition = jqGridCondition;
	}

	public StringBuilder getWhereBuilder() {
		return whereBuilder;
	}

	public void setWhereBuilder(StringBuilder whereBuilder) {
		this.whereBuilder = whereBuilder;
	}

	public void setQueryClass(Class<?> queryClass) {
		this.queryClass = queryClass;
	}

	public Class<?> getQueryClass() {
		return queryClass;
	}

	/**
	 * 获取真实的查询HQL
	 */
	public String getQueryHql() {
		String ret = null;
		if (StringUtils.isBlank(fullHql)) {
			// A blank baseHql is replaced and kept as FROM plus the fully qualified class name; if
			// neither is set, the query text begins with null.
			if (queryClass != null && StringUtils.isBlank(baseHql)) {
				baseHql = " FROM " + queryClass.getName();
			}
			ret = baseHql + getWhere() + " " + getGroup() + getHaving()
					+ getOrderBy();
		} else {
			ret = fullHql;
		}

		return ret;
	}

	/**
	 * 获取总数的查询HQL
	 */
	public String getCountHql() {
		if (StringUtils.isBlank(countHql)) {
			if (queryClass != null && StringUtils.isBlank(countBaseHql)) {
				// The simple class name serves as both entity and alias, so Product gives SELECT
				// count(Product) FROM Product Product; order by is not appended.
				String entityName = queryClass.getSimpleName();
				countBaseHql = "SELECT count(" + entityName + ") FROM "
						+ entityName + " " + entityName + " ";
			}
			countHql = countBaseHql + getWhere() + getGroup() + getHaving();
		}
		return countHql;
	}

	/**
	 * @return the paramValues
	 */
	public Map<String, Object> getParamValues() {
		return paramValues;
	}

	public QueryGroup getQueryGroup() {
		// Recreated after setQueryGroup(null), so callers always get a group to add rules to.
		if (queryGroup == null) {
			queryGroup = new QueryGroup();
		}
		return queryGroup;
	}

	public void setQueryGroup(QueryGroup queryGroup) {
		this.queryGroup = queryGroup;
	}
}
