/*
 * Manages warehouse allocations and moves them in and out of Excel workbooks. Import first parses
 * the whole "warehouseallocation" sheet into new objects, resolving each warehouse name against
 * the stored warehouses. It then updates each allocation whose item matches exactly one stored
 * allocation and saves the rest. Export builds that sheet plus a "warehouse" sheet listing every
 * warehouse, which a named range and list validation turn into the drop-down source for the
 * warehouse name column. The template has the same layout with no allocation rows.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.WarehouseAllocationDao;
import cn.jalvelin.cd.dao.base.WarehouseDao;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.base.WarehouseAllocation;
import cn.jalvelin.cd.excel.setting.ExcelColumn;
import cn.jalvelin.cd.excel.setting.ExcelColumnProvider;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;
import cn.jalvelin.cd.util.FieldOperation;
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

@Service(value = "warehouseAllocationService")
public class WarehouseAllocationService extends AbstractCrudService<WarehouseAllocation> implements cn.jalvelin.cd.service.base.WarehouseAllocationService {

	private WarehouseAllocationDao warehouseAllocationDao;

	private WarehouseDao warehouseDao;

	@Resource
	public void setWarehouseAllocationDao(WarehouseAllocationDao warehouseAllocationDao) {
		this.warehouseAllocationDao = warehouseAllocationDao;
	}
	
	@Resource
	public void setWarehouseDao(WarehouseDao warehouseDao) {
		this.warehouseDao = warehouseDao;
	}

	@Override
	public GenericDao<WarehouseAllocation> getDao() {
		return warehouseAllocationDao;
	}

	@Override
	public List findByWarehouseId(String id) {
		// only a parsed numeric id goes into the query text
		Long warehouseId = id == null ? null : Long.valueOf(id.trim());
		// Example: " 12 " becomes 12; a null id puts the text "null" into the query, and a
		// non-numeric id throws NumberFormatException before any query runs.
		String hql = "from WarehouseAllocation w where w.warehouse.id = " + warehouseId;
		return listByHql(hql);
	}

	@Override
	public Integer importWarehouseAllocations(FileInputStream fis)
			throws IOException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException,
			InvalidFormatException {
		Integer count = 0;
		// Parsing finishes before the loop, so a bad row throws before anything is saved or
		// updated.
		List<WarehouseAllocation> warehouseAllocations = parseWarehouseAllocations(fis);
		List<ExcelColumn> warehouseAllocationSettings = new ExcelColumnProvider()
				.getWarehouseAllocationColumns();
		for (WarehouseAllocation warehouseAllocation : warehouseAllocations) {
			List<WarehouseAllocation> sames = warehouseAllocationDao
					.findByItem(warehouseAllocation.getItem());
			// An item matched by exactly one stored allocation is updated; no match or several
			// matches lead to a new save.
			if (sames != null && sames.size() == 1) {
				WarehouseAllocation dbRecord = sames.get(0);
				// copy the imported values onto the stored record
				for (ExcelColumn transformSetting : warehouseAllocationSettings) {
					String propertyName = transformSetting.getPropertyName();
					// Association columns are skipped in the copy; the warehouse is handled
					// separately below.
					if (true != transformSetting.getAssociation()) {
						BeanUtils.copyProperty(dbRecord, propertyName, BeanUtils
								.getProperty(warehouseAllocation, propertyName));
					}
				}
				// The parsed warehouse replaces the stored one only when it is present and
				// different; a null parsed warehouse leaves the stored link as it is.
				if (null != warehouseAllocation.getWarehouse() && false == warehouseAllocation.getWarehouse().equals(dbRecord.getWarehouse())) {
					dbRecord.setWarehouse(warehouseAllocation.getWarehouse());
				}
				update(dbRecord);
			} else {
				save2(warehouseAllocation);
			}
			// Updates and saves are counted together; for example, three parsed rows with one
			// match return 3.
			count++;
		}
		return count;
	}

	private List<WarehouseAllocation> parseWarehouseAllocations(
			FileInputStream fis) throws IOException, IllegalAccessException,
			InvocationTargetException, InvalidFormatException {
		Workbook workBook = WorkbookFactory.create(fis);
		// An absent sheet yields an empty list.
		Sheet warehouseSheet = workBook.getSheet("warehouseallocation"); // TODO
																// 印入国际化

		List<WarehouseAllocation> warehouseAllocations = new ArrayList<>();

		List<ExcelColumn> transSettings = null;
		WarehouseAllocation warehouseAllocation = null;
		// rowNo counts rows returned by the iterator, title included, so the first data row is
		// reported as row 2 in error messages.
		int rowNo = 0;
		if (null != warehouseSheet) {
			Iterator<Row> rowIterator = warehouseSheet.rowIterator();
			Boolean title = true;
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				rowNo ++;
				if (!title) {
					warehouseAllocation = new WarehouseAllocation();
					for (int i = 0; i < row.getLastCellNum(); i++) {
						Cell cell = row.getCell(i);
						ExcelColumn transformSetting = transSettings.get(i);
						String propertyName = transformSetting
								.getPropertyName();
						Object cellValue = PoiUtils.getCellValue(cell,
								null);
						// A blank required first cell marks the row as empty, and it is dropped
						// without error; this check must stay before the next one, which would
						// otherwise throw.
						if (null == cellValue
								&& false == transformSetting.getNullable() && i == 0) {
							warehouseAllocation = null;
							 break;
						}					
						// Any other blank required cell aborts the whole import, reporting the row
						// number and the column's display name.
						if (null == cellValue
								&& false == transformSetting.getNullable()) {
							warehouseAllocation = null;
							throw new BusinessException(
									"pss.exception.excel.cell.blank", "工作表warehouse中，", "第" + String.valueOf(rowNo) + "行，", transformSetting.getDispName() + "数据项不能为空");
						}
						if ("warehousename".equals(propertyName)) {
							// find the warehouse with this name, throw exception if not found
							ObjectQuery objectQuery = new ObjectQuery();
							// The match is exact equality on the stored name, expressed as a
							// single eq rule.
							objectQuery.getRuleGroup().getRules()
									.add(new QueryRule("name", FieldOperation.eq, cellValue));
							Warehouse warehouse = warehouseDao
									.uniqueByQuery(objectQuery);
							if (warehouse == null)
								{warehouseAllocation = null;
								throw new BusinessException(
										"pss.exception.excel.cell.error", "工作表warehouse中，", "第" + String.valueOf(rowNo) + "行，", transformSetting.getDispName() + "数据项错误");
								}
							warehouseAllocation.setWarehouse(warehouse);
						} else
							BeanUtils.setProperty(warehouseAllocation,
									propertyName, cellValue);
					}
				} else{
					// The first row is the title; it only loads the column settings, which map
					// cell index i to column i.
					transSettings = new ExcelColumnProvider().getWarehouseAllocationColumns();
					title = !title;

				}
				// The title row never adds anything, since warehouseAllocation is still null on
				// the first iteration; a dropped row is null as well.
				if (null != warehouseAllocation) {
					warehouseAllocations.add(warehouseAllocation);
					logger.debug(warehouseAllocation.toString());
				}
			}
		}
		return warehouseAllocations;
	}

	private Sheet createWarehouseSheet(Workbook workBook)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// Rows start at index 1, under the title row built from the warehouse column settings,
		// with one row per stored warehouse.
		List<Warehouse> warehouses = warehouseDao.getAll();
		List<ExcelColumn> transSettings = new ExcelColumnProvider().getWarehouseColumns();
		Sheet warehouseSheet = workBook.createSheet("warehouse");
		transSettings = new ExcelColumnProvider().getWarehouseColumns();
		PoiUtils.createTitleRow(warehouseSheet, transSettings);
		if (null != warehouses && warehouses.size() > 0) {
			int rowNumber = 1;
			for (Warehouse warehouse : warehouses) {
				Row row = warehouseSheet.createRow(rowNumber++);
				for (int i = 0; i < transSettings.size(); i++) {
					ExcelColumn transformSetting = transSettings.get(i);
					Cell cell = row.createCell(i);
					Class<?> propertyType = transformSetting.getPropertyType();

					// Cell type follows the column's property type: String and Boolean map
					// directly, the listed number types map to numeric, and anything else maps to
					// string.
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
					} else
						cell.setCellType(Cell.CELL_TYPE_STRING);

					// Plain columns take the bean property as a string; the only association
					// filled is regionname, taken from the warehouse's region and left empty when
					// the region is null.
					if (!transformSetting.getAssociation()) {
						String propValue = BeanUtils.getProperty(warehouse,
								transformSetting.getPropertyName());
						cell.setCellValue(propValue);
					} else if ("regionname".equals(transformSetting
							.getPropertyName())
							&& null != warehouse.getRegion())
						cell.setCellValue(warehouse.getRegion()
								.getName());

				}
			}
		}
		return warehouseSheet;
	}

	private void fillAllocationSheets(Workbook workBook,
			List<ExcelColumn> transSettings,
			List<WarehouseAllocation> warehouseAllocations, String xlsVersion) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Sheet warehouseAllocationSheet = workBook
				.getSheet("warehouseallocation");
		Sheet warehouseSheet = workBook.getSheet("warehouse");
		
		int rowCount = 0;
		if (null != warehouseAllocations && warehouseAllocations.size() > 0)
			rowCount = warehouseAllocations.size();
		else 
			rowCount = 1;
		int transSize = transSettings.size();
		
		// The helper comes from the allocation sheet, so the validation is added there.
		DataValidationHelper helper = warehouseAllocationSheet.getDataValidationHelper();
		
		for (int j = 0; j < transSize; j++) {
			// Only the warehousename column gets a drop-down, and its index j is the column passed
			// to addListValidation.
			if ("warehousename".equals(transSettings.get(j).getPropertyName())) {
				// named range over the warehouse names, used as the drop-down list source
				Name warehouseNameRange = workBook.createName();
				String name = "warehousename";
				warehouseNameRange.setNameName(name);
				// The range starts at A2 on the warehouse sheet and is as tall as the non-empty
				// cells in column B minus the title: a title plus 5 warehouses gives a COUNTA of 6
				// and a height of 5, so the range is A2:A6.
				warehouseNameRange
						.setRefersToFormula("OFFSET(" + warehouseSheet.getSheetName() + "!$A$2,0,0,"
								+ "COUNTA(" + warehouseSheet.getSheetName() + "!$B:$B)-1)");

				PoiUtils.addListValidation(warehouseAllocationSheet, helper, xlsVersion, name, j);
			}
		
			if (null != warehouseAllocations && warehouseAllocations.size() > 0) {
				// Data rows start at index 1, under the title row written by
				// createAllocationWorkbook.
				int rowNumber = 1;
				for (WarehouseAllocation warehouseAllocation : warehouseAllocations) {
					Row row = warehouseAllocationSheet.createRow(rowNumber);
					for (int i = 0; i < transSize; i++) {
						ExcelColumn transformSetting = transSettings.get(i);
						Cell cell = row.createCell(i);
						Class<?> propertyType = transformSetting.getPropertyType();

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
						} else
							cell.setCellType(Cell.CELL_TYPE_STRING);

						// Plain columns are written as property strings; for the warehousename
						// association the allocation's warehouse name is written, left empty when
						// it has no warehouse.
						if (!transformSetting.getAssociation()) {
							String propValue = BeanUtils.getProperty(warehouseAllocation,
									transformSetting.getPropertyName());
							cell.setCellValue(propValue);
						} else if ("warehousename".equals(transformSetting
								.getPropertyName())
								&& null != warehouseAllocation.getWarehouse())
							cell.setCellValue(warehouseAllocation.getWarehouse().getName());
					}
					rowNumber++;
				}
			}
		}
	}

	private Workbook createAllocationWorkbook(
			List<WarehouseAllocation> warehouseAllocations,
			Boolean editWarehouseware, String xlsVersion) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		Workbook workBook;
	    workBook = PoiUtils.createWorkbook(xlsVersion);
		Sheet warehouseAllocationSheet = workBook
				.createSheet("warehouseallocation"); // TODO 印入国际化
		
		// The warehouse sheet must exist before fillAllocationSheets looks it up by name for the
		// range formula.
		Sheet warehouseSheet = createWarehouseSheet(workBook);
		// editWarehouseware must be non-null, since the comparison unboxes it. Any value but true
		// hides the sheet from the tabs, while the named range can still read its names.
		if (true != editWarehouseware) {
			// 2: very hidden
			workBook.setSheetHidden(workBook.getSheetIndex(warehouseSheet), 2);
		}

		List<ExcelColumn> transSettings = new ExcelColumnProvider()
				.getWarehouseAllocationColumns();
		
		// The title row goes in before filling, since data rows are written from index 1.
		PoiUtils.createTitleRow(warehouseAllocationSheet, transSettings);

		fillAllocationSheets(workBook, transSettings,
				warehouseAllocations, xlsVersion);

		// Opens the workbook on the allocation sheet rather than on the warehouse list.
		workBook.setActiveSheet(workBook.getSheetIndex(warehouseAllocationSheet));
		return workBook;
	}

	@Override
	public Workbook exportAllocations(Boolean editWarehouseware, String xlsVersion)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		Workbook workBook = createAllocationWorkbook(
				warehouseAllocationDao.getAll(), editWarehouseware, xlsVersion);
		return workBook;
	}

	@Override
	public Workbook exportAllocationTemplate(Boolean editWarehouseware, String xlsVersion)
			throws IOException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// A null list writes no data rows, but the warehouse sheet, named range and validation are
		// still built, because the column loop runs regardless of the list.
		Workbook workBook = createAllocationWorkbook(null, editWarehouseware, xlsVersion);
		return workBook;
	}

}
