package cn.jalvelin.cd.util.poi;

/**
 * Excel导入导出的Action: 下载导入模板, 导出数据, 从上传的Excel文件导入.
 */
public interface IExcelable {

	/** 下载空的导入模板 */
	String downTemplate();

	/** 导出全部数据 */
	String exportToXlsx();

	/** 导入上传的Excel文件 */
	String importFromXlsx() throws Exception;
}
