/*
 * Manages base-data records, each tied to a BaseDataType, and moves them to and from spreadsheets.
 * The list getters fetch records by the type's sn code, and the checkLogic and merge hooks first
 * check for duplicate names. Export runs buildWorkbook, which creates the "baseData" and
 * "baseDatatype" sheets, writes the header, then lets fillBaseDataSheet add a type dropdown and
 * the rows. Import parses the whole "baseData" sheet in readBaseDatas, then importBaseData matches
 * each record by name and updates or inserts it.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.BaseDataDao;
import cn.jalvelin.cd.a.dao.BaseDataTypeDao;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.BaseDataType;
import cn.jalvelin.cd.e.transform.ImportColumn;
import cn.jalvelin.cd.e.transform.TemplateColumns;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.PinyinUtil;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.poi.ExcelUtil;
import cn.jalvelin.cd.util.query.HqlQuery;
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

/**
 * 基础资料service
 */
@Service("baseDataService")
public class BaseDataService extends AbstractCrudService<BaseData> implements cn.jalvelin.cd.d.service.BaseDataDao {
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

	/**
	 * Supplies the record DAO as this service's GenericDao.
	 */
	@Override
	public GenericDao<BaseData> getCardOptions() {
		return baseDataDao;
	}

	/**
	 * Each list getter passes a fixed sn code to findByTypeSn; the codes differ in case and are
	 * compared as written.
	 */
	@Override
	public List<BaseData> getApplicationModels() {
		return findByTypeSn("ApplicationModel");
	}

	@Override
	public List<BaseData> getOperations() {
		return findByTypeSn("Operation");
	}

	@Override
	public List<BaseData> getSupplierTypes() {
		return findByTypeSn("supplierType");
	}

	@Override
	public List<BaseData> getSupplierLevels() {
		return findByTypeSn("supplierLevel");
	}

	@Override
	public List<BaseData> getCustomerTypes() {
		return findByTypeSn("customerType");
	}

	@Override
	public List<BaseData> getCustomerLevels() {
		return findByTypeSn("customerLevel");
	}

	/**
	 * Sends the duplicate-name count to checkDuplicate, then calls the superclass checkLogic;
	 * calling this.checkLogic would loop, since it is overridden to come back here.
	 */
	protected void validateUnique(BaseData t) {
		checkDuplicate(baseDataDao.countDuplicateName(t), "pss.basedata");
		super.checkLogic(t);
	}

	/**
	 * Same duplicate-name check before a merge; super.mergeWithDbRecord is explicit because the
	 * override below calls this method.
	 */
	protected BaseData updateBaseData(BaseData t) {
		checkDuplicate(baseDataDao.countDuplicateName(t), "pss.basedata");
		return (BaseData) super.mergeWithDbRecord(t);
	}

	@Override
	public List<BaseData> getInvoiceTypes() {
		return findByTypeSn("invoiceType");
	}

	@SuppressWarnings("unchecked")
	private List<BaseData> findByTypeSn(String sn) {
		// The path o.dataType.sn makes an inner join, so records without a type never match.
		String hql = "select o from BaseData o where o.dataType.sn=?";
		return baseDataDao.findByParams(hql, sn);
	}

	/**
	 * Creates the "baseDatatype" sheet; fillBaseDataSheet and buildWorkbook find it by that name,
	 * so the names must stay in sync.
	 */
	private Sheet createBaseDataTypeSheet(Workbook workBook) {
		List<BaseDataType> allForBaseData = baseDataTypeDao.getAll();
		List<ImportColumn> hiddenColumns = new TemplateColumns()
				.getBaseDataTypeColumns();
		// 创建基础资料类型的sheet
		Sheet baseDataTypeSheet = workBook.createSheet("baseDatatype");

		return baseDataTypeSheet;
	}

	/**
	 * Needs both sheets from buildWorkbook. Adds the dropdown on the dataTypeName column, and when
	 * records are given writes one row per record below the header, choosing each cell's type from
	 * the column's property type.
	 */
	private void fillBaseDataSheet(Workbook workBook,
			List<ImportColumn> baseDataSettings, List<BaseData> baseDatas,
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
		
		DataValidationHelper helper = baseDataSheet.getDataValidationHelper();
		for (int j = 0; j < transSize; j++) {
			if ("dataTypeName".equals(baseDataSettings.get(j).getPropertyName())) {
				Name type = workBook.createName();
				String name = "dataTypeName";
				type.setNameName(name);
				// The named range starts at A2 of the type sheet and spans the non-empty cells of
				// column A minus one for the header: a header plus 5 names gives COUNTA 6, so the
				// range is A2:A6.
				type.setRefersToFormula("OFFSET("
						+ baseDataTypeSheet.getSheetName()
						+ "!$A$2,0,0,COUNTA("
						+ baseDataTypeSheet.getSheetName() + "!$A:$A)-1)");
				ExcelUtil.addDropDownValidation(baseDataSheet,
						helper, xlsVersion, name, j);
			}
			
			if (null != baseDatas && baseDatas.size() > 0) {
				int rowNumber = 1;
					for (BaseData baseData : baseDatas) {
						// Row 0 holds the header, so records start at row 1.
						Row row = baseDataSheet.createRow(rowNumber);
						for (int i = 0; i < transSize; i++) {
							ImportColumn transformSetting = baseDataSettings.get(i);
						
							Cell cell = row.createCell(i);
							Class<?> propertyType = transformSetting.getPropertyType();
							// String, Boolean and the six numeric wrapper types get matching cell
							// types; any other type is written as a string.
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
							// Association columns are filled only for dataTypeName, from the
							// type's name, and stay blank when the record has no type.
							if (!transformSetting.getAsso()) {
								String propValue = BeanUtils.getProperty(
										baseData,
										transformSetting.getPropertyName());
								cell.setCellValue(propValue);
							} else {
								if ("dataTypeName".equals(transformSetting.getPropertyName())) {
									if(null!=baseData.getDataType()){
										cell.setCellValue(baseData.getDataType().getName());
									}
								}
							}
						}
						rowNumber++;
					}
			}
			
			
		}
		
		
	}

	/**
	 * The type sheet is made very hidden unless editBaseDataType is true, which both exports pass.
	 * The header goes in before the rows so data starts below it.
	 */
	private Workbook buildWorkbook(List<BaseData> baseDatas,
			Boolean editBaseDataType, String xlsVersion)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		Workbook workBook = ExcelUtil.createWorkbook(xlsVersion);
		Sheet baseDataSheet = workBook.createSheet("baseData");
		Sheet baseDataTypeSheet = createBaseDataTypeSheet(workBook);
		if (true != editBaseDataType) {
			workBook.setSheetHidden(workBook.getSheetIndex(baseDataTypeSheet),
					Workbook.SHEET_STATE_VERY_HIDDEN);
		}
		// 获得基础资料表的columns
		List<ImportColumn> baseDataSettings = new TemplateColumns()
				.getBaseDataColumns();
		// 创建基础资料表的表头
		ExcelUtil.writeHeader(baseDataSheet, baseDataSettings);
		// 创建基础资料数据
		fillBaseDataSheet(workBook, baseDataSettings, baseDatas,
				xlsVersion);
		workBook.setActiveSheet(workBook.getSheetIndex(baseDataSheet));
		return workBook;

	}

	@Override
	public Workbook exportData(String xlsVersion) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		Workbook workBook = buildWorkbook(baseDataDao.getAll(), true, xlsVersion);
		return workBook;

	}

	@Override
	public Workbook exportTemplate(String xlsVersion) throws IOException,
			IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// A null list leaves the data sheet with the header and dropdown only.
		Workbook workBook = buildWorkbook(null, true, xlsVersion);
		return workBook;
	}

	/**
	 * A missing "baseData" sheet gives an empty list. The first row is the header and only loads
	 * the column settings, so transSettings is set before any data row reads it.
	 */
	private List<BaseData> readBaseDatas(Workbook workBook)
			throws IOException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		Sheet baseDataTypeSheet = workBook
				.getSheet("baseData");
		List<BaseData> baseDataList = new ArrayList<BaseData>();
		List<ImportColumn>transSettings=null;
		if (null != baseDataTypeSheet) {
			Iterator<Row> rowIterator = baseDataTypeSheet.rowIterator();

			boolean title = true;
			int rowNo = 0;
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				// rowNo is 1 for the header, so the first data row is reported as row 2, as the
				// sheet shows it when no rows are absent.
				rowNo++;
				BaseData baseData = null;
				if(!title){
					baseData = new BaseData();
					for (int i = 0; i < row.getLastCellNum() && i < transSettings.size(); i++) {
						Cell cell = row.getCell(i);
						
						ImportColumn transformSetting = transSettings.get(i);
						
						String propertyName = transformSetting.getPropertyName();

						Object cellValue = ExcelUtil.readCellValue(cell, null);
						
						// 首列为空的行视为空行，忽略
						if (null==cellValue&&false == transformSetting.getNullAble()&&i==0) {
							baseData = null;
							break;
						}
						// Past the first column a blank required cell throws instead; since
						// importBaseData writes nothing until the whole sheet is read, no row of
						// the file is saved.
						if (null==cellValue&&false == transformSetting.getNullAble()){
							baseData = null;
							throw new MessageException("pss.exception.excel.cell.blank", "数据表baseData中", "第" + String.valueOf(rowNo) + "行", transformSetting.getDispName() + "数据项不能为空");
						}
						// The type cell is looked up by name through baseDataTypeDao, and an empty
						// or unknown name throws. Other columns are set by PropertyUtils, which
						// does no type conversion.
						if("dataTypeName".equals(propertyName)){
							if(null==cellValue||("").equals(cellValue.toString())){
								throw new MessageException("pss.exception.excel.cell.error", "数据表baseData中", "第" + String.valueOf(rowNo) + "行", transformSetting.getDispName() + "数据项不能为空");
							}
							HqlQuery objectQuery = new HqlQuery();
							objectQuery.getQueryGroup().getRules().add(new QueryRule("name", FieldOperation.eq,cellValue));
							BaseDataType baseDataType = baseDataTypeDao.findUniqueByQuery(objectQuery);
							if(baseDataType==null){
								baseData = null;
								throw new MessageException("pss.exception.excel.cell.error", "数据表baseData中", "第" + String.valueOf(rowNo) + "行", transformSetting.getDispName() + "数据项错误");
							}else{
								baseData.setDataType(baseDataType);
							}
							
						}else{
							PropertyUtils.setProperty(baseData, propertyName, cellValue);
						}
							

					}	
				}else{
					transSettings=new TemplateColumns().getBaseDataColumns();
					title=!title;
				}
				if (null != baseData) {
					baseData.setPy(PinyinUtil.toPinyin(baseData
							.getName()));
					baseDataList.add(baseData);
				}
			}

		}
		return baseDataList;
	}

	/**
	 * Each record read is matched by name: a match gets every non-association column copied over,
	 * plus the new type when one was given and differs, then is updated; otherwise it is inserted.
	 * Names that PinyinUtil.canConvert rejects go under "pyStr", and both counts are returned as
	 * strings.
	 */
	@Override
	public Map<String, Object> importBaseData(FileInputStream fis)
			throws IOException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException,
			InvalidFormatException {

		Map<String, Object> counts = new HashMap<String, Object>();
		Integer updateCount = 0;
		Integer saveCount = 0;
	     Workbook workBook = WorkbookFactory.create(fis);
		workBook.getSheet("baseData");
		
		List<BaseData> baseDatas = readBaseDatas(workBook);
		List<String>pys = new ArrayList<String>();
		List<ImportColumn> transSettings = new TemplateColumns()
		.getBaseDataColumns();
		for(BaseData baseData:baseDatas){
			BaseData dbRecord = baseDataDao
					.findByName(baseData.getName());
			if (null != dbRecord) {
				for (ImportColumn transformSetting : transSettings) {
					String propertyName = transformSetting.getPropertyName();
					if (true != transformSetting.getAsso()) {
						PropertyUtils.setProperty(dbRecord, propertyName,
								PropertyUtils.getProperty(baseData, propertyName));
					}
				}
				if (null!=baseData.getDataType()){
					if (!baseData.getDataType().equals(dbRecord.getDataType())) {
						dbRecord.setDataType(baseData.getDataType());
					}
				}
				update(dbRecord);
				updateCount++;
			} else {
				insert(baseData);
				saveCount++;

			}
			if (!PinyinUtil.canConvert(baseData.getName())) {
				pys.add(baseData.getName());
			}
		}

		counts.put("pyStr", pys);
		counts.put("saveCount", saveCount + "");
		counts.put("updateCount", updateCount + "");
		return counts;
	}

	/**
	 * Both superclass hooks are routed through the duplicate-name checks above.
	 */
	@Override
	protected BaseData mergeWithDbRecord(BaseData t) {
		return updateBaseData(t);
	}

	@Override
	protected void checkLogic(BaseData t) {
		this.validateUnique(t);
	}

}
