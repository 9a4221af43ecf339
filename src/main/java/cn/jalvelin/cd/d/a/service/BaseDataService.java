/*
 * Manages BaseData records on top of the generic CRUD service. It covers lookups by type sn,
 * duplicate checks on insert and update, and spreadsheet export and import. Export builds a
 * "baseData" sheet with titled columns from ExcelColumnProvider and a "baseDatatype" sheet, and
 * ties a dataTypeName drop-down on the first sheet to a named formula over the second. Import
 * reads the "baseData" sheet row by row into new BaseData objects and resolves each type by name.
 * It then matches each row by name against the database, updating the stored record or saving a
 * new one. Both directions use the column list from getBaseDataSettings, and its order fixes which
 * cell index maps to which property.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.BaseDataDao;
import cn.jalvelin.cd.dao.base.BaseDataTypeDao;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.BaseDataType;
import cn.jalvelin.cd.excel.setting.ExcelColumn;
import cn.jalvelin.cd.excel.setting.ExcelColumnProvider;
import cn.jalvelin.cd.service.base.BaseDataApi;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.PinyinUtils;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.poi.PoiUtils;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.stereotype.Service;

@Service("baseDataService")
public class BaseDataService extends AbstractCrudService<BaseData> implements BaseDataApi {

	/**
	 * Both DAOs are injected by bean name through the setters below. baseDataDao backs the
	 * inherited CRUD work through getDao, and baseDataTypeDao serves the type sheet and the type
	 * lookups during import.
	 */
	private BaseDataDao baseDataDao;
	private BaseDataTypeDao baseDataTypeDao;
	
	@Resource(name = "baseDataDao")
	public void setBaseDataDao(BaseDataDao baseDataDao) {
		this.baseDataDao = baseDataDao;
	}

	@Resource(name = "baseDataTypeDao")
	public void setBaseDataTypeDao(BaseDataTypeDao baseDataTypeDao) {
		this.baseDataTypeDao = baseDataTypeDao;
	}

	@Override
	public GenericDao<BaseData> getDao() {
		return baseDataDao;
	}

	/**
	 * Each getter passes a fixed sn unchanged to the equality test in queryByTypeSn. The codes mix
	 * cases ("ApplicationModel" against "supplierType"), so each must match the stored sn as
	 * written.
	 */
	@Override
	public List<BaseData> getApplicationModels() {
		return queryByTypeSn("ApplicationModel");
	}

	@Override
	public List<BaseData> getOperations() {
		return queryByTypeSn("Operation");
	}
	
	@Override
	public List<BaseData> getSupplierTypes() {
		return queryByTypeSn("supplierType");
	}

	@Override
	public List<BaseData> getSupplierLevels() {
		return queryByTypeSn("supplierLevel");
	}

	@Override
	public List<BaseData> getCustomerTypes() {
		return queryByTypeSn("customerType");
	}

	@Override
	public List<BaseData> getCustomerLevels() {
		return queryByTypeSn("customerLevel");
	}
	
	/**
	 * Hands the duplicate count to assertNotExist with the key "pss.basedata" before the inherited
	 * insert checks run.
	 */
	@Override
	protected Boolean insertChecked(BaseData t) {
		assertNotExist(baseDataDao.countDuplicates(t), "pss.basedata");
		return super.insertChecked(t);
	}
	
	/**
	 * Applies the same duplicate test as insertChecked before the inherited update checks.
	 */
	@Override
	protected Boolean updateChecked(BaseData t) {
		assertNotExist(baseDataDao.countDuplicates(t), "pss.basedata");
		return super.updateChecked(t);
	}
	
	/**
	 * Only the name decides whether a record counts as changed, so a change of type or any other
	 * field alone reports false. t.getName() must not be null, or equals throws
	 * NullPointerException.
	 */
	@Override
	protected boolean isChanged(BaseData t, BaseData dbRecord) {
		if (!t.getName().equals(dbRecord.getName())) {
			return true;
		}
		return false;
	}

	@Override
	public List<BaseData> getInvoiceTypes() {
		return queryByTypeSn("invoiceType");
	}

	/**
	 * The positional parameter is bound to sn. The filter walks o.type to its sn, which is an
	 * implicit inner join in HQL, so records with no type never match.
	 */
	private List<BaseData> queryByTypeSn(String sn) {
		String hql = "select o from BaseData o where o.type.sn=?";
		return baseDataDao.findByHqlArgs(hql, sn);
	}

	/**
	 * Creates the "baseDatatype" sheet that the dataTypeName named range points at. Its name must
	 * match the getSheet lookup in fillBaseDataSheet.
	 */
	private Sheet createBaseDataTypeSheet(Workbook workBook) {
		List<BaseDataType> types = baseDataTypeDao.getAll();
		List<ExcelColumn> baseDataTypeSetting = new ExcelColumnProvider()
				.getBaseDataTypeSettings();
		Sheet baseDataTypeSheet = workBook.createSheet("baseDatatype");
		return baseDataTypeSheet;
	}

	/**
	 * For the dataTypeName column, defines a workbook name whose formula covers column A of the
	 * type sheet from A2 down, with height COUNTA(A:A)-1. A title plus 5 type names counts 6 and
	 * yields a 5-cell list, so the title is excluded. Data rows start at index 1, leaving row 0 to
	 * the title written in buildWorkbook.
	 */
	private void fillBaseDataSheet(Workbook workBook,
			List<ExcelColumn> baseDataSettings, List<BaseData> baseDatas,
			String xlsVersion) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		Sheet baseDataSheet = workBook.getSheet("baseData");
		Sheet baseDataTypeSheet = workBook.getSheet("baseDatatype");
		int rowCount = 0;
		if (null != baseDatas && baseDatas.size() > 0) {
			rowCount = baseDatas.size();
		} else {
			rowCount = 1;
		}
		int transSize = baseDataSettings.size();

		/* 用数据有效性设置下拉框 */
		DataValidationHelper helper = baseDataSheet.getDataValidationHelper();

		for (int j = 0; j < transSize; j++) {
			if ("dataTypeName".equals(baseDataSettings.get(j).getPropertyName())) {
				Name type = workBook.createName();
				String name = "dataTypeName";
				type.setNameName(name);
				type.setRefersToFormula("OFFSET("+baseDataTypeSheet.getSheetName()+"!$A$2,0,0,COUNTA("+baseDataTypeSheet.getSheetName()+"!$A:$A)-1)");
				PoiUtils.addDropList(baseDataSheet, helper, xlsVersion, name, j);
			}
			if (null != baseDatas && baseDatas.size() > 0) {
				// 如果有值
				int rowNumber = 1; // 跳过标题行
				for (BaseData baseData : baseDatas) {
					Row row = baseDataSheet.createRow(rowNumber);
					for (int i = 0; i < transSize; i++) {
						ExcelColumn transformSetting = baseDataSettings.get(i);
						// The cell type follows the column's declared property type. Integer,
						// Float, Long, Double, BigInteger and BigDecimal give numeric, Boolean
						// gives boolean, and anything else gives string.
						Cell cell = row.createCell(i);
						Class propertyType = transformSetting.getPropertyType();
						if (String.class == propertyType) {
							cell.setCellType(Cell.CELL_TYPE_STRING);
						} else if (Boolean.class == propertyType) {
							cell.setCellType(Cell.CELL_TYPE_BOOLEAN);
						} else if (Integer.class == propertyType
								|| Float.class == propertyType
								|| Long.class == propertyType
								|| Double.class == propertyType
								|| BigInteger.class == propertyType
								|| BigDecimal.class == propertyType) {
							cell.setCellType(Cell.CELL_TYPE_NUMERIC);
						} else {
							cell.setCellType(Cell.CELL_TYPE_STRING);
						}
						// Plain columns go through BeanUtils.getProperty, which returns a String,
						// so the value is stored as a string whatever cell type was set above.
						// Special columns are written only for dataTypeName, and only when the
						// record has a type. Other special columns stay blank.
						if (!transformSetting.isSpecial()) {
							String propValue = BeanUtils.getProperty(baseData,
									transformSetting.getPropertyName());
							cell.setCellValue(propValue);
						} else if ("dataTypeName".equals(transformSetting.getPropertyName())
								&& null != baseData.getDataType()) {
							cell.setCellValue(baseData.getDataType().getName());
						}
					}
					rowNumber++;
				}
			}
		}
	}

	/**
	 * 根据基础数据列表，构建workbook
	 * 
	 * @param baseDatas
	 *            基础数据列表
	 * @param editBaseDataType
	 *            是否显示数据类型表
	 * @param xlsVersion
	 *            excel版本
	 * @return
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	private Workbook buildWorkbook(List<BaseData> baseDatas,
			Boolean editBaseDataType, String xlsVersion)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// The "baseData" sheet is created before the type sheet. editBaseDataType is unboxed by
		// the != test, so it must not be null. Both export methods pass true, which keeps the type
		// sheet visible for them.
		Workbook workBook = PoiUtils.createWorkbook(xlsVersion);
		Sheet baseDataSheet = workBook.createSheet("baseData");
		Sheet baseDataTypeSheet = createBaseDataTypeSheet(workBook);
		if(true != editBaseDataType) {
			workBook.setSheetHidden(workBook.getSheetIndex(baseDataTypeSheet), Workbook.SHEET_VERY_HIDDEN);
		}
		// The title row is written before filling so that data starts below it. The data sheet is
		// then made active, so the workbook opens on it.
		List<ExcelColumn> baseDataSettings = new ExcelColumnProvider().getBaseDataSettings();
		PoiUtils.createTitle(baseDataSheet, baseDataSettings);
		fillBaseDataSheet(workBook, baseDataSettings, baseDatas, xlsVersion);
		workBook.setActiveSheet(workBook.getSheetIndex(baseDataSheet));
		return workBook;
	}

	@Override
	public Workbook exportBaseData(String xlsVersion)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		Workbook workBook = buildWorkbook(baseDataDao.getAll(), true, xlsVersion);
		return workBook;
	}

	@Override
	public Workbook exportTemplate(String xlsVersion)
			throws IOException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// With null records, the workbook gets only titles and the type drop-down, which makes an
		// empty template.
		Workbook workBook = buildWorkbook(null, true, xlsVersion);
		return workBook;
	}
	
	/**
	 * Reads the sheet named "baseData", despite the variable name. The first row the iterator
	 * returns is taken as the title and only loads the column settings. A missing sheet yields an
	 * empty list.
	 */
	private List<BaseData> parseBaseDatas(Workbook workBook)
			throws IOException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		Sheet baseDataTypeSheet = workBook.getSheet("baseData");
		List<BaseData> baseDataList = new ArrayList<BaseData>();
		List<ExcelColumn> transSettings = null;
		if (null != baseDataTypeSheet) {
			Iterator<Row> rowIterator = baseDataTypeSheet.rowIterator();
			boolean title = true;
			int rowNo = 0;
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				rowNo++;
				BaseData baseData = null;
				if (!title) {
					baseData = new BaseData();
					// Cells are read up to getLastCellNum, which is one past the last cell index.
					// A row with more cells than settings makes transSettings.get throw
					// IndexOutOfBoundsException.
					for (int i = 0; i < row.getLastCellNum(); i++) {
						Cell cell = row.getCell(i);
						ExcelColumn transformSetting = transSettings.get(i);
						String propertyName = transformSetting
								.getPropertyName();
						Object cellValue = PoiUtils
								.getCellValue(cell, null);
						// An empty first cell in a non-nullable first column marks the row as
						// blank, and the row is skipped silently. An empty non-nullable cell
						// anywhere else throws with rowNo. rowNo counts the rows the iterator
						// returns, title included, so the third row present reports 第3行. POI's row
						// iterator skips rows that are physically absent, so rowNo can lag behind
						// the row number Excel shows.
						if (null == cellValue
								&& false == transformSetting.isNullable() && i == 0) {
							// 如果数据单元格不允许为空，并且为空，即本行为废空行
							baseData = null;
							break;
						}

						if (null == cellValue

						&& false == transformSetting.isNullable()) {
							baseData = null;
							String row1 = "数据表baseData中";
							String cell1 = "第" + String.valueOf(rowNo) + "行";
							throw new BusinessException(
									"pss.exception.excel.cell.blank", row1,
									cell1, transformSetting.getDispName()
											+ "数据项不能为空");
						}
						// The type is resolved by exact name through findUnique. An empty or
						// unknown name throws the cell error rather than leaving the type null.
						if ("dataTypeName".equals(propertyName)) {
							// 数据类型需要特殊处理，按名称查出对应的数据类型
							if (null == cellValue
									|| "".equals(cellValue.toString())) {
								String row1 = "数据表baseData中";
								String cell1 = "第" + String.valueOf(rowNo)
										+ "行";
								throw new BusinessException(
										"pss.exception.excel.cell.error", row1,
										cell1, transformSetting.getDispName()
												+ "数据项不能为空");
							}
							ObjectQuery objectQuery = new ObjectQuery();
							objectQuery.getCondition().getRules()
									.add(new QueryRule("name", FieldOperation.eq, cellValue));
							BaseDataType baseDataType = baseDataTypeDao.findUnique(objectQuery);
							if (baseDataType == null) {
								baseData = null;
								String row1 = "数据表baseData中";
								String cell1 = "第" + String.valueOf(rowNo)
										+ "行";
								throw new BusinessException(
										"pss.exception.excel.cell.error", row1,
										cell1, transformSetting.getDispName() + "数据项错误");
							}
							baseData.setDataType(baseDataType);
						} else {
							// PropertyUtils sets the raw cell value without converting it, so the
							// value's class must suit the property's type. A null from an empty
							// nullable cell is set as null.
							PropertyUtils.setProperty(baseData, propertyName,
									cellValue);
						}
					}
				} else {
					// The title row only loads the settings and flips the flag. baseData stays
					// null, so nothing is added for that row.
					transSettings = new ExcelColumnProvider().getBaseDataSettings();
					title = !title;
				}
				if (null != baseData) {
					// Every parsed row gets py from PinyinUtils.toPinyin of its name before it is
					// added to the list.
					baseData.setPy(PinyinUtils.toPinyin(baseData.getName()));
					baseDataList.add(baseData);
				}
			}
		}
		return baseDataList;
	}

	@Override
	public Map<String, Object> importBaseData(FileInputStream fis)
			throws IOException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException,
			InvalidFormatException {
		// Returns saveCount and updateCount as strings, and under "pyStr" the names that
		// PinyinUtils.canConvert rejected.
		Map<String, Object> counts = new HashMap<String, Object>();
		Integer updateCount = 0;
		Integer saveCount = 0;
		Workbook workBook = WorkbookFactory.create(fis);
		Sheet baseDataSheet = workBook.getSheet("baseData");
		List<BaseData> baseDatas = parseBaseDatas(workBook);
		List<String> pys = new ArrayList<String>();
		List<ExcelColumn> transSettings = new ExcelColumnProvider()
				.getBaseDataSettings();

		for (BaseData baseData : baseDatas) {
			BaseData dbRecord = baseDataDao.findByName(baseData.getName());
			if (null != dbRecord) {
				// 更新操作
				for (ExcelColumn transformSetting : transSettings) {
					String propertyName = transformSetting.getPropertyName();
					if (true != transformSetting.isSpecial()) {
						PropertyUtils.setProperty(
								dbRecord,
								propertyName,
								PropertyUtils
										.getProperty(baseData, propertyName));
					}
				}
				// The stored type is replaced only when the row carries a type that is not equal
				// to it.
				if (null != baseData.getDataType()
						&& !baseData.getDataType().equals(dbRecord.getDataType())) {
					dbRecord.setDataType(baseData.getDataType());
				}
				update(dbRecord);
				updateCount++;
			} else {
				// 新增
				save2(baseData);
				saveCount++;
			}
			// Names the pinyin helper cannot convert are collected for both updates and new saves.
			if (!PinyinUtils.canConvert(baseData.getName()))
				pys.add(baseData.getName());
		}// for
		counts.put("pyStr", pys);
		counts.put("saveCount", saveCount + "");
		counts.put("updateCount", updateCount + "");
		return counts;
	}

}
