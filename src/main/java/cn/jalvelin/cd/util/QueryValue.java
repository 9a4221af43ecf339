package cn.jalvelin.cd.util;

/**
 * A value that a parsed jqGrid rule binds to its query. FilterParser keeps a list of them while
 * it appends the rules.
 */
public class QueryValue {
}
