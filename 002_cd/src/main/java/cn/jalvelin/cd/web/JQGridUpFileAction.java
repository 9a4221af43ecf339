package cn.jalvelin.cd.web;

import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.query.FilterBuilder;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

/**
 * 封装JQGrid表格的数据访问
 * 
 */
public abstract class JQGridUpFileAction<T> extends CRUDAction<T> {
	private static final long serialVersionUID = 1L;

	private String sortOrder = "desc";
	private String sortColumn;
	private int pageNo;
	private int pageSize;
	private String filters;
	private String searchField;
	private String searchOper;
	private String searchString;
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
			qg = FilterBuilder.builder.createCondition(searchField, searchOper,
					searchString);
		} else {
			if ("-1".equals(filters))
				filters = "";
			qg = FilterBuilder.builder.parseFilters(filters);
		}
		objectQuery.setQueryGroup(qg);
		if (StringUtils.isNotBlank(sortColumn))
			objectQuery.setOrderField(sortColumn);
		if (StringUtils.isNotBlank(sortOrder))
			objectQuery.setOrderType(sortOrder);
		if (pageNo > 0 && pageSize > 0) {
			objectQuery.setPageNo(pageNo);
			objectQuery.setPageSize(pageSize);
		}
		return objectQuery;
	}

	public void prepareListjson() {
		buildObjectQuery();
	}

	@Override
	public String listjson() {
		pager = getService().findPager(objectQuery);
		List<T> rowsData = new ArrayList<T>();
		for (T t : pager.getRows()) {
			try {
				rowsData.add((T) ((DispAware) t).toDisp(true));
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
				addActionError(getText("pss.exception.cannotperform"));
			}
		}
		pager.setRows(rowsData);
		actionJsonResult = new ActionJsonResult(pager);
		return "jsonList";
	}
	
	@Override
	public String listall(){
		List<T> allMasters = getService().getAll();
		List<T> returnMasters = new ArrayList<T>();
		for(T master:allMasters){
			try {
				master = (T) ((DispAware) master).toDisp(true);
				returnMasters.add(master);
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
				addActionError(getText("pss.exception.cannotperform"));
			}
		}
		actionJsonResult = new ActionJsonResult(returnMasters);
		return "jsonList";
	}
	
	protected File excel;
	protected String excelFileName;
	protected String savePath;
	
	
	
	public File getExcel() {
		return excel;
	}
	
	public void setExcel(File excel) {
		this.excel = excel;
	}
	public String getExcelFileName() {
		return excelFileName;
	}
	
	public void setExcelFileName(String excelFileName) {
		this.excelFileName = excelFileName;
	}
	
	public String getSavePath() {
		return savePath;
	}
	
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	protected String getExcelFilePath(){
		String saveDir = ServletActionContext.getServletContext().getRealPath(
				getSavePath());
		String rootDir = ServletActionContext.getServletContext().getRealPath("/");
		if (saveDir != null && rootDir != null) {
			try {
				String root = new File(rootDir).getCanonicalPath();
				String dir = new File(saveDir).getCanonicalPath();
				String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
				if (!dir.equals(root) && !dir.startsWith(rootPrefix)) {
					throw new IllegalArgumentException("Invalid save path: " + getSavePath());
				}
			} catch (IOException e) {
				throw new IllegalArgumentException("Invalid save path: " + getSavePath(), e);
			}
		}
		return saveDir
				+ File.separator
				+ baseFileName(getExcelFileName());
	}

	private static String baseFileName(String fileName) {
		if (fileName == null) {
			return null;
		}
		int idx = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		String name = fileName.substring(idx + 1);
		if (".".equals(name) || "..".equals(name)) {
			throw new IllegalArgumentException("Invalid file name: " + fileName);
		}
		return name;
	}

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
