/*
 * Holds the uploaded Excel file, its client-supplied name and a save directory for an import on a
 * JQGrid action, and builds the full server path for storing it; excelFileName and savePath must
 * be set before getExcelFilePath is called.
 */
package cn.jalvelin.cd.web;

import java.io.File;
import java.io.IOException;

import org.apache.struts2.ServletActionContext;

/**
 * 封装JQGrid表格的数据访问, 加上Excel文件的上传(导入)
 * 
 */
public abstract class JQGridUpFileAction<T> extends JQGridAction<T> {
	private static final long serialVersionUID = 1L;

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
				// Comparing against root plus a separator stops a sibling such as /app2 from
				// passing as being inside root /app.
				String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
				if (!dir.equals(root) && !dir.startsWith(rootPrefix)) {
					throw new IllegalArgumentException("Invalid save path: " + getSavePath());
				}
			} catch (IOException e) {
				// A path that cannot be canonicalized is rejected the same way as one outside the
				// root.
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
		// Either separator counts, so "a\b/c.xls" yields "c.xls"; with neither, idx is -1 and the
		// whole name is kept.
		int idx = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		String name = fileName.substring(idx + 1);
		if (".".equals(name) || "..".equals(name)) {
			throw new IllegalArgumentException("Invalid file name: " + fileName);
		}
		return name;
	}
}
