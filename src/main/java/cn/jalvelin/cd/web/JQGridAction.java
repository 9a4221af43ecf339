/*
 * Adds jqGrid list support to CRUDAction. jqGrid's sorting, paging, filter and single-field search
 * parameters land in fields through the setters, and prepareListjson turns them into an HqlQuery.
 * listjson runs that query for one page, while listall loads every row. Both list methods replace
 * each entity with its display form and put the result in actionJsonResult for the jsonList
 * result. listjson reads objectQuery but does not build it, so prepareListjson or buildObjectQuery
 * must run first in the same request.
 */
package cn.jalvelin.cd.web;

import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.query.FilterBuilder;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 封装JQGrid表格的数据访问(jqGrid的分页, 排序与查询参数)
 * 
 */
public abstract class JQGridAction<T> extends CRUDAction<T> {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to descending, so a request without sord still sets an order type.
	 */
	private String sortOrder = "desc";
	private String sortColumn;
	private int pageNo;
	private int pageSize;
	private String filters;
	private String searchField;
	private String searchOper;
	private String searchString;
	/** jqGrid的编辑操作: add, edit 或 del(三者都提交到同一个editurl) */
	private String oper;
	private int total;
	private int records;
	protected HqlQuery objectQuery = null;
	protected Pager<T> pager;
	
	// A single-field search takes precedence over the filters expression
	protected HqlQuery buildObjectQuery() {
		objectQuery = new HqlQuery();
		QueryGroup qg = null;
		if (StringUtils.isNotBlank(searchField)
				&& StringUtils.isNotBlank(searchOper)) {
			// Used only when both searchField and searchOper are non-blank. A blank searchString
			// is still passed on, so searching for empty text is possible.
			qg = FilterBuilder.builder.createCondition(searchField, searchOper,
					searchString);
		} else {
			// The value "-1" is parsed as if no filters had been sent. A null filters value
			// reaches parseFilters as null.
			if ("-1".equals(filters))
				filters = "";
			qg = FilterBuilder.builder.parseFilters(filters);
		}
		objectQuery.setQueryGroup(qg);
		// Blank sort parameters leave the query's own ordering settings in place.
		if (StringUtils.isNotBlank(sortColumn))
			objectQuery.setOrderField(sortColumn);
		if (StringUtils.isNotBlank(sortOrder))
			objectQuery.setOrderType(sortOrder);
		// Paging is set only when both values are positive, so page=0 or rows=0 leaves HqlQuery's
		// own page settings. For example, page=2&rows=20 asks for the second page of 20 rows.
		if (pageNo > 0 && pageSize > 0) {
			objectQuery.setPageNo(pageNo);
			objectQuery.setPageSize(pageSize);
		}
		return objectQuery;
	}

	public void prepareListjson() {
		buildObjectQuery();
	}

	/**
	 * 行的显示形式: DispAware.toDisp(true), 不是DispAware的原样返回.
	 */
	@SuppressWarnings("unchecked")
	protected T toDisplay(T master) {
		return master instanceof DispAware ? (T) ((DispAware) master).toDisp(true) : master;
	}

	/**
	 * 未指定实体类型的子类在这里转换行的显示形式.
	 */
	@SuppressWarnings("unchecked")
	protected Object convertForDisplay(Object record) {
		// A subclass may override this to return another type. listjson and listall still store
		// the result in a List<T>, which the unchecked cast lets through at runtime.
		return toDisplay((T) record);
	}

	/**
	 * 各行的显示形式.
	 */
	protected List<T> toDispList(List<T> rows) {
		List<T> dispRows = new ArrayList<T>();
		for (T row : rows) {
			dispRows.add(toDisplay(row));
		}
		return dispRows;
	}

	@Override
	@SuppressWarnings("unchecked")
	public String listjson() throws Exception {
		// objectQuery is still null here unless the query was built earlier in this request.
		pager = getService().findPage(objectQuery);
		List<T> rowsData = new ArrayList<T>();
		for (T t : pager.getRows()) {
			// A row whose conversion throws is logged, an action error is added, and the row is
			// left out. The other rows are still returned.
			try {
				rowsData.add((T) convertForDisplay(t));
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
				addActionError(getText("pss.exception.cannotperform"));
			}
		}
		// The pager's entity rows are replaced by their display forms before the pager becomes the
		// reply.
		pager.setRows(rowsData);
		actionJsonResult = new ActionJsonResult(pager);
		return "jsonList";
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public String listall(){
		// getAll is called with no paging and no filters, so the request's grid parameters do not
		// affect this list.
		List<T> allMasters = getService().getAll();
		List<T> returnMasters = new ArrayList<T>();
		for(T master:allMasters){
			try {
				master = (T) convertForDisplay(master);
				returnMasters.add(master);
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
				addActionError(getText("pss.exception.cannotperform"));
			}
		}
		actionJsonResult = new ActionJsonResult(returnMasters);
		return "jsonList";
	}
	
	/**
	 * 本次保存是表格的新增/修改(jqGrid的oper不是del).
	 */
	protected boolean isEditSave() {
		// A missing oper counts as an edit save too, since only the exact text del returns false.
		return !"del".equals(oper);
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	/**
	 * These setter names match jqGrid's request parameters sord, sidx, page and rows, so Struts
	 * binds those parameters to the internal fields.
	 */
	public void setSord(String sord) {
		this.sortOrder = sord;
	}

	public void setSidx(String sidx) {
		this.sortColumn = sidx;
	}

	public void setPage(int page) {
		this.pageNo = page;
	}

	public void setRows(int rows) {
		this.pageSize = rows;
	}

	public void setFilters(String filters) {
		this.filters = filters;
	}

	public void setSearchField(String searchField) {
		this.searchField = searchField;
	}

	public void setSearchOper(String searchOper) {
		this.searchOper = searchOper;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public int getTotal() {
		return total;
	}

	public int getRecords() {
		return records;
	}
	public Pager<T> getPager() {
		return pager;
	}
}
