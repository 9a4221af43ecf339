/*
 * A node of a query condition tree. HqlQuery joins its rules, then its parenthesised subgroups,
 * with op written verbatim into the HQL, so op is expected to be AND or OR. Only the top-level
 * group gets AND when op is blank.
 */
package cn.jalvelin.cd.util.query;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个查询条件的分组集
 * 
 */
public class QueryGroup {
	/**
	 * and
	 */
	public static final String AND = "and";
	/**
	 * or
	 */
	public static final String OR = "or";
	
	/**
	 * 父操作符
	 */
	private String op;
	/**
	 * 当前集合中的其它查询条件
	 */
	private List<QueryRule> rules = new ArrayList<QueryRule>();
	
	/**
	 * 组中的子组集合
	 */
	private List<QueryGroup> groups = new ArrayList<QueryGroup>();
	
	public QueryGroup() {
	}
	
	/**
	 * Stores the given lists themselves; null lists make HqlQuery throw when it sizes or iterates
	 * them.
	 */
	public QueryGroup(List<QueryRule> rules, String op, List<QueryGroup> groups) {
		this.op = op;
		this.rules = rules;
		this.groups = groups;
	}
	
	public String getOp() {
		return op;
	}
	
	public void setOp(String op) {
		this.op = op;
	}
	
	public List<QueryRule> getRules() {
		return rules;
	}
	
	public void setRules(List<QueryRule> rules) {
		this.rules = rules;
	}
	
	public List<QueryGroup> getGroups() {
		return groups;
	}
	
	public void setGroups(List<QueryGroup> groups) {
		this.groups = groups;
	}

	@Override
	public String toString() {
		return "QueryGroup [op=" + op + ", rules=" + rules + ", groups=" + groups + "]";
	}
	
	
	
}
