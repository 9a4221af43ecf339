/*
 * Imports and exports single-item picking warehouse allocations as Excel workbooks, on top of the
 * inherited CRUD operations. Import reads the "warehouseallocation" sheet and maps each column by
 * its position in the TemplateColumns allocation list. It turns the warehouse-name column into a
 * stored Warehouse, then updates the first stored allocation with the same item or inserts a new
 * one. Export writes an allocation sheet plus a "warehouse" sheet listing every warehouse, and
 * feeds that sheet to the allocation sheet's warehouse column through a workbook name. Both
 * directions rely on the sheet columns following the template column order.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.a.dao.WarehouseAllocationDao;
import cn.jalvelin.cd.a.dao.WarehouseDao;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.base.WarehouseAllocation;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.poi.ExcelUtil;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.e.transform.ImportColumn;
import cn.jalvelin.cd.e.transform.TemplateColumns;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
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
 * 单品拣货仓库分配Service
 */
@Service("warehouseAllocationService")
public class WarehouseAllocationService extends AbstractCrudService<WarehouseAllocation> implements cn.jalvelin.cd.d.service.WarehouseAllocationDao {

	/** 单品拣货仓库匹配 Dao */
	private WarehouseAllocationDao warehouseAllocationDao;

	/** 仓库Dao */
	private WarehouseDao warehouseDao;

	/**
	 * 注入 WarehouseAllocationDao
	 * 
	 * @param warehouseAllocationDao
	 */
	@Resource
	public void setWarehouseAllocationDao(WarehouseAllocationDao warehouseAllocationDao) {
		this.warehouseAllocationDao = warehouseAllocationDao;
	}

	/**
	 * 注入 WarehouseDao
	 * 
	 * @param warehouseDao
	 */
	@Resource
	public void setWarehouseDao(WarehouseDao warehouseDao) {
		this.warehouseDao = warehouseDao;
	}

	/**
	 * Returns the injected allocation DAO, which is null until setWarehouseAllocationDao has run.
	 */
	@Override
	public GenericDao<WarehouseAllocation> getCardOptions() {
		return warehouseAllocationDao;
	}

	@Override
	public List findAllocations(String id) {
		// The id is parsed to a long before it goes into the HQL, so only a number (or null, which
		// matches nothing) reaches the query. A non-numeric id throws NumberFormatException.
		String hql = "from WarehouseAllocation w where w.warehouse.id = " + (id == null ? null : Long.valueOf(id.trim()));
		return super.findByName(hql);
	}

	@Override
	public Integer importAllocations(FileInputStream fis) throws IOException, IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, InvalidFormatException {
		// Counts every processed row, whether it led to an update or an insert.
		Integer count = 0;

		List<WarehouseAllocation> warehouseAllocations = readWarehouseAllocations(fis);

		// Loaded once and reused for every matched row, so that only template-listed properties
		// are copied onto stored records.
		List<ImportColumn> warehouseAllocationSettings = (new TemplateColumns()).getWarehouseAllocationColumns();

		for (WarehouseAllocation warehouseAllocation : warehouseAllocations) {
			// 寻找是否有同款号的记录存在
			List<WarehouseAllocation> sames = warehouseAllocationDao.findByItem(warehouseAllocation.getItem());

			// An item with one or more stored matches updates the first match. No match leads to
			// an insert.
			if (sames != null && sames.size() >= 1) { // record exists
				// Only the first match is updated; any further records with the same item are left
				// as they are.
				WarehouseAllocation dbRecord = sames.get(0);
				// 遍历模版中设置的所有字段属性
				for (ImportColumn transformSetting : warehouseAllocationSettings) {
					String propertyName = transformSetting.getPropertyName();
					// 如果是关联属性,忽略
					if (true != transformSetting.getAsso().booleanValue())
						BeanUtils.copyProperty(dbRecord, propertyName, BeanUtils.getProperty(warehouseAllocation, propertyName));
				}
				// 仓库不一致时,修改
				if (null != warehouseAllocation.getWarehouse() && !warehouseAllocation.getWarehouse().equals(dbRecord.getWarehouse())) {
					// A row whose warehouse resolved to null keeps the stored warehouse; an equal
					// warehouse is not reassigned.
					dbRecord.setWarehouse(warehouseAllocation.getWarehouse());
				}
				update(dbRecord);
			} else {
				insert(warehouseAllocation);
			}
			count++;
		}
		return count;
	}

	/**
	 * 从Excel输入流读取仓库分配记录
	 * 
	 * @param fis
	 * @return
	 * @throws IOException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws InvalidFormatException
	 */
	private List<WarehouseAllocation> readWarehouseAllocations(FileInputStream fis) throws IOException, IllegalAccessException,
			InvocationTargetException, InvalidFormatException {
		// 读取Excel到输入流
		Workbook workBook = WorkbookFactory.create(fis);

		// The sheet is looked up by exact name; if it is absent the method returns an empty list,
		// and the import then reports 0.
		Sheet warehouseSheet = workBook.getSheet("warehouseallocation");
		List<WarehouseAllocation> warehouseAllocations = new ArrayList<WarehouseAllocation>();
		List<ImportColumn> transSettings = null;
		int rowNo = 0;

		if (null != warehouseSheet) {
			Iterator<Row> rowIterator = warehouseSheet.rowIterator();
			// The first row the iterator returns is treated as the header, and every later row as
			// data.
			boolean title = true;
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				// rowNo counts the rows the iterator returns, and POI's row iterator skips rows
				// that were never created, so this number is what the error messages show.
				rowNo++;

				WarehouseAllocation warehouseAllocation = null;
				if (!title) {
					warehouseAllocation = new WarehouseAllocation();
					// getLastCellNum is one past the last cell index, and each index is matched to
					// transSettings by position, so a row with more cells than template columns
					// makes get(i) throw IndexOutOfBoundsException.
					for (int i = 0; i < row.getLastCellNum(); i++) {
						Cell cell = row.getCell(i);
						// 根据模版设定,读取转换对应类型,默认String类型
						ImportColumn transformSetting = transSettings.get(i);
						String propertyName = transformSetting.getPropertyName();
						Object cellValue = ExcelUtil.readCellValue(cell, (Integer) null);
						// 如果第一项为空,后面全部忽略
						if (null == cellValue && (false == transformSetting.getNullAble().booleanValue()) && 0 == i) {
							warehouseAllocation = null;
							break;
						} else if (null == cellValue && (false == transformSetting.getNullAble().booleanValue())) {
							warehouseAllocation = null;
							throw new MessageException("pss.exception.excel.cell.blank", "工作表warehouse中，", "第" + String.valueOf(rowNo)
									+ "行，", transformSetting.getDispName() + "数据项不能为空");
						}

						// 如果是关联属性
						if ("warehousename".equals(propertyName)) {
							// The cell value must equal a stored warehouse name exactly;
							// findUniqueByQuery is used, so the name is expected to identify a
							// single warehouse.
							HqlQuery objectQuery = new HqlQuery();
							objectQuery.getQueryGroup().getRules()
									.add(new QueryRule("name", FieldOperation.eq, cellValue));
							Warehouse warehouse = warehouseDao.findUniqueByQuery(objectQuery);
							// An unknown warehouse name aborts the import with a cell error for
							// this row.
							if (warehouse == null) {
								warehouseAllocation = null;
								throw new MessageException("pss.exception.excel.cell.error", "工作表warehouse中，", "第" + String.valueOf(rowNo)
										+ "行，", transformSetting.getDispName() + "数据项错误");
							}
							warehouseAllocation.setWarehouse(warehouse);
						} else {
							// Non-warehouse columns are set through BeanUtils, which converts the
							// cell value to the property's declared type.
							BeanUtils.setProperty(warehouseAllocation, propertyName, cellValue);
						}
					}
				} else {
					// 标题行设定读取列的含义
					transSettings = (new TemplateColumns()).getWarehouseAllocationColumns();
					// Flips title once, so this branch runs only for the first returned row.
					title = !title;
				}
				// Rows dropped for a blank first cell are null here and are not collected.
				if (null != warehouseAllocation) {
					warehouseAllocations.add(warehouseAllocation);
					logger.debug(warehouseAllocation.toString());
				}
			}
		}
		return warehouseAllocations;
	}

	/**
	 * 创建 Warehouse 工作表
	 * 
	 * @param workBook
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	private Sheet createWarehouseSheet(Workbook workBook) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Every stored warehouse becomes one row of the reference sheet.
		List<Warehouse> warehouses = warehouseDao.getAll();
		(new TemplateColumns()).getWarehouseColumns();
		// 创建warehouse工作表
		Sheet warehouseSheet = workBook.createSheet("warehouse");
		// 写入表头行
		List<ImportColumn> transSettings = (new TemplateColumns()).getWarehouseColumns();
		// The header takes row 0, so warehouse data starts at row 1.
		ExcelUtil.writeHeader(warehouseSheet, transSettings);

		if (null != warehouses && warehouses.size() > 0) {
			// 写入数据行
			// 行数索引,从第二行开始
			int rowNumber = 1;
			for (Warehouse warehouse : warehouses) {
				Row row = warehouseSheet.createRow(rowNumber++);
				for (int i = 0; i < transSettings.size(); i++) {
					ImportColumn transformSetting = transSettings.get(i);
					Cell cell = row.createCell(i);
					// 根据类设置cell类型,
					Class<?> propertyType = transformSetting.getPropertyType();
					// The cell type follows the template property type: numeric wrappers,
					// BigInteger and BigDecimal give numeric cells, Boolean gives boolean cells,
					// and anything else gives string cells.
					if (String.class == propertyType) {
						cell.setCellType(Cell.CELL_TYPE_STRING);
					} else if (Boolean.class == propertyType) {
						cell.setCellType(Cell.CELL_TYPE_BOOLEAN);
					} else if (Integer.class == propertyType || Float.class == propertyType || Long.class == propertyType
							|| Double.class == propertyType || BigInteger.class == propertyType || BigDecimal.class == propertyType) {
						cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					} else {
						// 默认String
						cell.setCellType(Cell.CELL_TYPE_STRING);
					}
					// 字段名
					if (transformSetting.getAsso() == false) {
						// BeanUtils returns the property as a String, so the value is written as
						// text.
						String propValue = BeanUtils.getProperty(warehouse, transformSetting.getPropertyName());
						cell.setCellValue(propValue);
					} else {
						// 如果是Warehouse的关联信息
						if ("regionname".equals(transformSetting.getPropertyName())) {
							if (null != warehouse.getRegion()) {
								cell.setCellValue(warehouse.getRegion().getName());
							}
						}
					}

				} // END for
			} // END for
		} // END IF
		return warehouseSheet;
	}

	/**
	 * 写入 WarehouseAllocation 表
	 * 
	 * @param workBook
	 * @param transSettings
	 * @param warehouseAllocations
	 * @param xlsVersion
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	private void fillWarehouseAllocationSheet(Workbook workBook, List<ImportColumn> transSettings,
			List<WarehouseAllocation> warehouseAllocations, String xlsVersion) throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		Sheet warehouseAllocationSheet = workBook.getSheet("warehouseallocation");
		Sheet warehouseSheet = workBook.getSheet("warehouse");
		int rowCount = 0;
		if (null != warehouseAllocations && warehouseAllocations.size() > 0) {
			rowCount = warehouseAllocations.size();
		} else {
			rowCount = 1;
		}
		int transSize = transSettings.size();
		// 在 warehouseAllocationSheet 中建立仓库下拉菜单
		DataValidationHelper helper = warehouseAllocationSheet.getDataValidationHelper();
		for (int j = 0; j < transSize; j++) {
			// Only the warehousename column gets the named range and the drop-down.
			if ("warehousename".equals(transSettings.get(j).getPropertyName())) {
				Name type = workBook.createName();
				String name = "warehousename";
				type.setNameName(name);
				// The range starts at A2 and its height is the number of non-empty cells in column
				// B minus the header; with a header and 5 warehouses, COUNTA gives 6 and the range
				// is A2:A6, so every warehouse row needs a value in column B to be listed.
				String formula = "OFFSET(" + warehouseSheet.getSheetName() + "!$A$2,0,0,COUNTA(" + warehouseSheet.getSheetName()
						+ "!$B:$B)-1)";
				type.setRefersToFormula(formula);
				// 在warehouseAllocationSheet第j列设置下拉数据为 name 的
				ExcelUtil.addDropDownValidation(warehouseAllocationSheet, helper, xlsVersion, name, j);
			}

			// 写入warehouseAllocation数据行
			if (null != warehouseAllocations && warehouseAllocations.size() > 0) {
				// 行数索引,从第二行开始
				int rowNumber = 1;
				for (WarehouseAllocation warehouseAllocation : warehouseAllocations) {
					// Data rows start at index 1, below the header written by createWorkbook.
					Row row = warehouseAllocationSheet.createRow(rowNumber);
					for (int i = 0; i < transSize; i++) {
						ImportColumn transformSetting = transSettings.get(i);
						Cell cell = row.createCell(i);
						// 根据类设置cell类型
						Class<?> propertyType = transformSetting.getPropertyType();
						if (String.class == propertyType) {
							cell.setCellType(Cell.CELL_TYPE_STRING);
						} else if (Boolean.class == propertyType) {
							cell.setCellType(Cell.CELL_TYPE_BOOLEAN);
						} else if (Integer.class == propertyType || Float.class == propertyType || Long.class == propertyType
								|| Double.class == propertyType || BigInteger.class == propertyType || BigDecimal.class == propertyType) {
							cell.setCellType(Cell.CELL_TYPE_NUMERIC);
						} else {
							cell.setCellType(Cell.CELL_TYPE_STRING);
						}
						// 字段名
						if (transformSetting.getAsso() == false) {
							String propValue = BeanUtils.getProperty(warehouseAllocation, transformSetting.getPropertyName());
							cell.setCellValue(propValue);
						} else {
							// 如果是warehouseAllocation的关联信息
							if ("warehousename".equals(transformSetting.getPropertyName()) && null != warehouseAllocation.getWarehouse()) {
								cell.setCellValue(warehouseAllocation.getWarehouse().getName());
							}
						}
					}// END for
					rowNumber++;
				} // END for
			} // END IF
		} // END for
	}

	/**
	 * 创建仓库分配工作簿
	 * 
	 * @param warehouseAllocations
	 * @param editWarehouseware
	 * @param xlsVersion
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	private Workbook createWorkbook(List<WarehouseAllocation> warehouseAllocations, Boolean editWarehouseware, String xlsVersion)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// The allocation sheet is created before the warehouse sheet, so it comes first in the
		// workbook.
		Workbook workBook = ExcelUtil.createWorkbook(xlsVersion);
		Sheet warehouseAllocationSheet = workBook.createSheet("warehouseallocation");
		Sheet warehouseSheet = createWarehouseSheet(workBook);
		// 是否修改 warehouseware
		if (true != editWarehouseware) {
			workBook.setSheetHidden(workBook.getSheetIndex(warehouseSheet), Workbook.SHEET_STATE_VERY_HIDDEN);
		}

		List<ImportColumn> transSettings = (new TemplateColumns()).getWarehouseAllocationColumns();
		ExcelUtil.writeHeader(warehouseAllocationSheet, transSettings);
		// The header must be written first and the warehouse sheet must already exist, because the
		// fill step builds its range formula from that sheet's name.
		fillWarehouseAllocationSheet(workBook, transSettings, warehouseAllocations, xlsVersion);

		// Makes the allocation sheet the active one when the file is opened.
		workBook.setActiveSheet(workBook.getSheetIndex(warehouseAllocationSheet));

		return workBook;
	}

	@Override
	public Workbook exportAllocations(Boolean editWarehouseware, String xlsVersion) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// Exports every stored allocation, one row each.
		Workbook workBook = createWorkbook(warehouseAllocationDao.getAll(), editWarehouseware, xlsVersion);
		return workBook;
	}

	@Override
	public Workbook exportAllocationTemplate(Boolean editWarehouseware, String xlsVersion) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// A null list yields only the header and the warehouse drop-down, which serves as a blank
		// import template.
		Workbook workBook = createWorkbook(null, editWarehouseware, xlsVersion);
		return workBook;
	}

}
