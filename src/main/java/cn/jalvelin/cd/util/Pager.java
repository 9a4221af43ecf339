package cn.jalvelin.cd.util;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果: one page of rows with the paging figures of the whole query.
 */
public class Pager<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 页码,从1开始 */
	private int pageNo;
	/** 每页记录数 */
	private int pageSize;
	/** 总记录数 */
	private long totalRows;
	/** 总页数 */
	private long totalPages;
	/** 当前页的记录 */
	private List<T> rows;

	public Pager(int pageNo, int pageSize, long totalRows, long totalPages, List<T> rows) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.totalRows = totalRows;
		this.totalPages = totalPages;
		this.rows = rows;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public long getTotalRows() {
		return totalRows;
	}

	public long getTotalPages() {
		return totalPages;
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}
}
