package cn.jalvelin.cd.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * 把Excel工作簿作为附件写到响应中.
 */
public class ExcelExporter {

	private ExcelExporter() {
	}

	/**
	 * @param response
	 *            当前响应
	 * @param fileName
	 *            附件文件名, 如 "region.xlsx"
	 * @param workBook
	 *            要写出的工作簿
	 */
	public static void writeWorkbook(HttpServletResponse response, String fileName, Workbook workBook)
			throws IOException {
		response.setContentType(fileName.endsWith(".xlsx")
				? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
				: "application/vnd.ms-excel");
		response.setHeader("Content-Disposition",
				"attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
		OutputStream out = response.getOutputStream();
		workBook.write(out);
		out.flush();
	}

	/**
	 * As above; the caller's user agent is not needed for the file name.
	 */
	public static void writeWorkbook(HttpServletResponse response, String fileName, Workbook workBook, String userAgent)
			throws IOException {
		writeWorkbook(response, fileName, workBook);
	}
}
