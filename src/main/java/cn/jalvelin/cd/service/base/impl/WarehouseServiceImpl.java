/*
 * Spring service for warehouse records that adds duplicate checks around save and update, lists
 * warehouses under a region subtree, and moves warehouses to and from xlsx workbooks. Export and
 * the import template both go through createWorkbook, which builds a "warehouse" sheet whose
 * columns follow the settings list from new if_().ad(), plus a "warehouseRegion" sheet of the
 * regions from regionDao.getAll() that feeds a dropdown on the region column. Import reads the
 * "warehouse" sheet against that same settings list, so column i of an uploaded file must match
 * setting i. checkXlsx walks the rows the same way but only collects error messages, while
 * importFromXlsx saves or updates what it parses.
 */
package cn.jalvelin.cd.service.base.impl;

import cn.jalvelin.cd.do_.do_.const_;
import cn.jalvelin.cd.do_.do_.void_;
import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.int_.if_.if_;
import cn.jalvelin.cd.service.base.IWarehouseService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.int_.do_;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;
import cn.jalvelin.cd.util.try_.int_;

import java.io.File;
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
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFDataValidationConstraint;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

@Service("warehouseService")
public class WarehouseServiceImpl extends BaseServiceImpl implements IWarehouseService {

	private const_ warehouseDao;
	private void_ regionDao;

	@Resource
	public void setRegionDao(void_ regionDao) {
		this.regionDao = regionDao;
	}
	
	@Resource
	public void setWarehouseDao(const_ warehouseDao) {
		this.warehouseDao = warehouseDao;
	}	
	
	@Override
	public do__2<Warehouse> getBaseDao() {
		// The field is declared as const_ and exposed to the base class through a cast to the
		// generic do__2 type.
		return (do__2) warehouseDao;
	}

	protected Boolean checkBeforeSave(Warehouse t) {
		
		// A count above zero from warehouseDao.do__3 aborts the save with the
		// "pss.exception.exist" message key, and "pss.warehouse" is passed as its argument;
		// otherwise the inherited save check runs.
		if ( warehouseDao.do__3(t) > 0 ){
			// already exists
			throw new do_("pss.exception.exist",
	                new String[]{"pss.warehouse"});
		}
		return super.for__2(t);
	}
	
	protected Boolean checkBeforeUpdate(Warehouse t) {
		// The existing-record count is handed to the inherited do__3 together with the
		// "pss.warehouse" key before the base update check runs.
		Long existRecord = warehouseDao.do__3(t);
		do__3(existRecord,"pss.warehouse");
		return super.if__3(t);
	}

	protected boolean isNameChanged(Warehouse t, Warehouse dbRecord) {
		// Compares names with equals, so the name of t must not be null.
		return (!t.getName().equals(dbRecord
				.getName()));
	}
	
	@Override
	public List findChild(String fixName, StringBuffer sql) {
		throw new RuntimeException("not support!");
	}

	@Override
	public List<Warehouse> find(String values) {
		throw new RuntimeException("not support");
	}

	@Override
	public List<Warehouse> findByRegion(Region region) {
		// Expands the region into the tree nodes that findTreeNodes returns for its id and queries
		// warehouses for that whole list.
		List<Region> regions = regionDao.findTreeNodes(region.getId(), true);
		return this.warehouseDao.do__3(regions);
	}
	
	//import from xlsx
	@Override
	public Map<String,Object> importFromXlsx(File file) throws IOException,
		IllegalAccessException, InvocationTargetException, NoSuchMethodException{
		Map<String, Object> count = new HashMap<String, Object>();
		Integer updateCount = 0;
		Integer saveCount = 0;
		
		// The stream is closed in the finally block once the rows are parsed, even if parsing
		// throws.
		FileInputStream fis = new FileInputStream(file);
		List<Warehouse> warehouses;
		try {
			warehouses = readWarehouses(fis);
		} finally {
			fis.close();
		}
		List<String> pys = new ArrayList<String>();
		// The same settings list that defines the sheet columns decides which properties get
		// copied onto an existing record.
		List<cn.jalvelin.cd.int_.if_.do_> warehouseSettings = new if_().ad();
		
		for(Warehouse warehouse : warehouses){
			
			// Matches on the item value: exactly one match is updated, while no match or several
			// matches both lead to a new save.
			List<Warehouse> sames = warehouseDao.new__2(warehouse.getItem());
			if( null != sames && sames.size() == 1){
				//existed ,update
				Warehouse dbRecord = sames.get(0);
				for( cn.jalvelin.cd.int_.if_.do_ transformSetting : warehouseSettings){
					String propertyName = transformSetting.getPropertyName();
					// Only settings whose X() is not true are copied with BeanUtils, so values
					// from the sheet overwrite the stored ones for those properties alone.
					if( true != transformSetting.X()){
						 BeanUtils.copyProperty(dbRecord, propertyName, BeanUtils.getProperty(warehouse, propertyName));
					}
				}
				// The stored region is replaced only when the sheet gave a region and it differs,
				// so a blank or unknown region name keeps the current one.
				if( null != warehouse.getRegion() && !warehouse.getRegion().equals(dbRecord.getRegion())){
					dbRecord.setRegion(warehouse.getRegion());
				}
				this.update(dbRecord);
				updateCount ++;
			}else{
				//save
				this.save(warehouse);
				saveCount ++;
			}
			// Every imported name, whether saved or updated, goes through checkPyStr, which
			// collects its output into pys for the result map.
			this.checkPyStr(warehouse.getName(), pys);
		}
		count.put("pyStr", pys);
		count.put("saveCount", saveCount);
		count.put("updateCount", updateCount);
		return count;
	}
	
	/**
	 * Returns an empty list when the workbook has no "warehouse" sheet.
	 */
	private List<Warehouse> readWarehouses(FileInputStream fis)
			throws IOException, IllegalAccessException,
			InvocationTargetException {
		XSSFWorkbook workBook = new XSSFWorkbook(fis);
		XSSFSheet warehouseSheet = workBook.getSheet("warehouse");
		List<Warehouse> warehouses = new ArrayList<Warehouse>();
		List<cn.jalvelin.cd.int_.if_.do_> transSettings = null;
		int rowNo = 0;
		if (null != warehouseSheet) {
			Iterator<Row> rowIterator = warehouseSheet.rowIterator();
			boolean title = true;
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				rowNo++;
				Warehouse warehouse = null;
				// The first row the iterator yields is taken as the header and skipped; the column
				// settings are loaded at that point.
				if (title) {
					transSettings = new if_().ad();
					title = !title;
					continue;
				} else {
					warehouse = new Warehouse();
					// Cell index i is looked up as setting i, so a data row with more cells than
					// settings runs past the end of the list.
					for (int i = 0; i < row.getLastCellNum(); i++) {
						Cell cell = row.getCell(i);
						cn.jalvelin.cd.int_.if_.do_ transformSetting = transSettings.get(i);
						String propertyName = transformSetting.getPropertyName();

						Object cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cell, (Integer) null);
						// A region column value is resolved by querying regions on name with the
						// cell value; when nothing matches, the warehouse is left without a
						// region.
						if ("regionname".equals(propertyName)) {
							cn.jalvelin.cd.util.try_.do_ objectQuery = new cn.jalvelin.cd.util.try_.do_();
							objectQuery.aP().aR()
									.add(new int_("name", FieldOperation.ca, cellValue));
							Region region = (Region) regionDao
									.if__3(objectQuery);
							if (region != null) {
								warehouse.setRegion(region);
							}
						} else {
							BeanUtils
									.setProperty(warehouse, propertyName, cellValue);
						}
					}
				}
				if (null != warehouse) {
					// A row with no data state gets DataStateManager.DEFAULTSTATE through setState
					// before it is collected.
					if( null == warehouse.getDataState()){
						warehouse.setState(DataStateManager.DEFAULTSTATE);
					}
					warehouses.add(warehouse);
					logger.debug(warehouse.toString());
				}
			}
		}
		return warehouses;
	}
	
	private void writeWarehouseRows(XSSFWorkbook workBook,
			List<cn.jalvelin.cd.int_.if_.do_> transSettings, List<Warehouse> warehouses)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		XSSFSheet warehouseSheet = workBook.getSheet("warehouse");
		XSSFSheet regionSheet = workBook.getSheet("warehouseRegion");
		
		int rowCount = 0;
		if (null != warehouses && warehouses.size() > 0) {
			rowCount = warehouses.size();
		} else {
			rowCount = 1;
		}

		int transSize = transSettings.size();
		XSSFDataValidationHelper helper = new XSSFDataValidationHelper(warehouseSheet);
		// Each setting is visited once; a region setting adds the dropdown validation for its
		// column.
		for (int j = 0; j < transSize; j++) {
			if ("regionname".equals(transSettings.get(j).getPropertyName())) {
				Name rangeName = workBook.createName();
				String name = "regionname";
				rangeName.setNameName(name);
				// The named range begins at A2 to skip the region sheet header and is sized by
				// COUNTA of column B minus one; with a header and 5 regions, COUNTA is 6, which
				// gives A2:A6.
				rangeName
						.setRefersToFormula("OFFSET("
								+ regionSheet.getSheetName()
								+ "!$A$2,0,0,COUNTA("
								+ regionSheet.getSheetName()
								+ "!$B:$B)-1)");
				XSSFDataValidationConstraint constraint = (XSSFDataValidationConstraint) helper
						.createFormulaListConstraint(name);
				// The validation covers whatever range break__2 builds for column j.
				CellRangeAddressList range = cn.jalvelin.cd.util.poi.do_
						.break__2(j);
				DataValidation dataValidation = helper
						.createValidation(constraint, range);
				warehouseSheet.addValidationData(dataValidation);
			}

			if (null != warehouses && warehouses.size() > 0) {
				// Data rows start at index 1 because row 0 holds the header written by
				// createWorkbook.
				int rowNumber = 1;
				for (Warehouse warehouse : warehouses) {
					XSSFRow row = warehouseSheet.createRow(rowNumber++);
					for (int i = 0; i < transSize; i++) {
						cn.jalvelin.cd.int_.if_.do_ transformSetting = transSettings.get(i);
						XSSFCell cell = row.createCell(i);
						Class<?> propertyType = transformSetting
								.getPropertyType();
						// The cell type follows the setting's property type: numeric for the six
						// number classes, boolean for Boolean, and string for String and
						// everything else.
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

						// Properties with X() false are written as the string BeanUtils returns;
						// otherwise only the region column gets a value, the region name, and only
						// when a region is set.
						if (!transformSetting.X()) {
							String propValue = BeanUtils.getProperty(warehouse, transformSetting.getPropertyName());
							cell.setCellValue(propValue);
						} else {
							if ("regionname".equals(transformSetting
									.getPropertyName())
									&& null != warehouse.getRegion()) {
								cell.setCellValue(warehouse.getRegion()
										.getName());
							}

						}
					}
				}
			}
		}
	}

	private XSSFSheet createRegionSheet(XSSFWorkbook workBook) {
		List<Region> regions = regionDao.getAll();
		List<cn.jalvelin.cd.int_.if_.do_> regionSettings = new if_().ac();

		// The region sheet comes after the warehouse sheet, so the warehouse sheet stays at index
		// 0 while the named range can still point here.
		XSSFSheet regionSheet = workBook.createSheet("warehouseRegion");
		cn.jalvelin.cd.util.poi.do_
				.do__3(regionSheet, regions, regionSettings);
		return regionSheet;
	}
	
	private XSSFWorkbook createWorkbook(List<Warehouse> warehouses, Boolean editRegion)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		XSSFWorkbook workBook = new XSSFWorkbook();
		XSSFSheet warehouseSheet = workBook.createSheet("warehouse");
		XSSFSheet regionSheet = createRegionSheet(workBook);
		// A null or false editRegion makes the region sheet very hidden, which keeps the dropdown
		// working while users cannot unhide it from the spreadsheet UI. The comparison unboxes
		// editRegion, so it must not be null.
		if( true != editRegion){
			workBook.setSheetHidden(workBook.getSheetIndex(regionSheet), XSSFWorkbook.SHEET_STATE_VERY_HIDDEN);
		}
		List<cn.jalvelin.cd.int_.if_.do_> transSettings = new if_().ad();

		cn.jalvelin.cd.util.poi.do_
				.do__3(warehouseSheet, transSettings);

		// write the rows.
		writeWarehouseRows(workBook, transSettings, warehouses);
		// The warehouse sheet is made the active sheet so the workbook opens on it, not on the
		// region list.
		workBook.setActiveSheet(workBook.getSheetIndex(warehouseSheet));
		return workBook;

	}

	@Override
	public XSSFWorkbook exportWarehouses(Boolean editRegion)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// Exports every stored warehouse as one row each beneath the header.
		XSSFWorkbook workBook = createWorkbook(warehouseDao.getAll(), editRegion);
		return workBook;
	}
	
	@Override
	public XSSFWorkbook getImportTemplate(Boolean editRegion) throws IOException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// A null list skips row writing, so the template holds only the header and the region
		// dropdown.
		XSSFWorkbook workBook = createWorkbook(null,editRegion);
		return workBook;
	}

	@Override
	public List<String> checkXlsx(File file) throws IOException,
			IllegalAccessException, InvocationTargetException {
		
		FileInputStream fis = new FileInputStream(file);
		XSSFWorkbook workBook;
		try {
			workBook = new XSSFWorkbook(fis);
		} finally {
			fis.close();
		}
		XSSFSheet warehouseSheet = workBook.getSheet("warehouse");
		List<Warehouse> warehouses = new ArrayList<Warehouse>();
		List<cn.jalvelin.cd.int_.if_.do_> transSettings = null;
		List<String> errorMsg = new ArrayList<String>();
		// rowNo counts the header as 1, so reported row numbers match the row numbers the
		// spreadsheet shows.
		int rowNo = 0;
		if (null != warehouseSheet) {
			Iterator<Row> rowIterator = warehouseSheet.rowIterator();
			boolean title = true;
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				rowNo++;
				Warehouse warehouse = null;
				if (title) {
					transSettings = new if_().ad();
					title = !title;
					continue;
				} else {
					warehouse = new Warehouse();
					for (int i = 0; i < row.getLastCellNum(); i++) {
						Cell cell = row.getCell(i);
						cn.jalvelin.cd.int_.if_.do_ transformSetting = transSettings.get(i);
						String propertyName = transformSetting.getPropertyName();

						Object cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cell, (Integer) null);
						// In the first column, a null or empty-string value is reported as missing
						// when W() is false; in the other columns, only null is reported. Each
						// message names the sheet, the row and the setting's display name.
						if ((null == cellValue || "".equals(cellValue)) && false == transformSetting.W() && i == 0) {
							errorMsg.add("工作表warehouse中，第"+String.valueOf(rowNo)+"行，"+transformSetting.getDispName()+"数据项不能为空");
						} else if (null == cellValue && false == transformSetting.W()) {
							errorMsg.add("工作表warehouse中，第"+String.valueOf(rowNo)+"行，"+transformSetting.getDispName()+"数据项不能为空");
						}
						if ("regionname".equals(propertyName)) {
							cn.jalvelin.cd.util.try_.do_ objectQuery = new cn.jalvelin.cd.util.try_.do_();
							objectQuery.aP().aR()
									.add(new int_("name", FieldOperation.ca, cellValue));
							Region region = (Region) regionDao
									.if__3(objectQuery);
							if (region != null) {
								warehouse.setRegion(region);
							} else if (null != cellValue && !"".equals(cellValue)){
								errorMsg.add("工作表warehouse中，第"+String.valueOf(rowNo)+"行，"+transformSetting.getDispName()+"数据项错误");
							}
						}
					}
				}
			}
		}
		return errorMsg;
	}

	// untyped base-class hooks delegating to the Warehouse-typed checks
	@Override
	protected boolean do__4(Object x0, Object x1) {
		// The base class passes plain Objects, so each hook casts to Warehouse; any other type
		// raises a ClassCastException.
		return isNameChanged((Warehouse) x0, (Warehouse) x1);
	}

	@Override
	protected Boolean if__3(Object x0) {
		return checkBeforeUpdate((Warehouse) x0);
	}

	@Override
	protected Boolean for__2(Object x0) {
		return checkBeforeSave((Warehouse) x0);
	}

}
