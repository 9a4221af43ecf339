/*
 * Stores business units and their contacts in the database and moves them to and from xlsx
 * workbooks. Saving and updating go through the inherited base service, with overrides that assign
 * a generated item code and check for duplicates. Import reads the "businessUnits" sheet first and
 * the "businessUnitsContactors" sheet second, mapping columns to properties by position through
 * the TransformSettings lists. Each row then either updates a single same-named record or is saved
 * as new. Export and template building put units, contacts and regions into one workbook and wire
 * its dropdowns through workbook names, while the two check methods only return row-by-row error
 * messages.
 */
package cn.jalvelin.cd.service.base.impl;

import static cn.jalvelin.cd.util.FieldOperation.EQUAL;

import cn.jalvelin.cd.do_.do_.BaseDataDao;
import cn.jalvelin.cd.do_.do_.BusinessUnitsDao;
import cn.jalvelin.cd.do_.do_.ContactsDao;
import cn.jalvelin.cd.do_.do_.RegionDao;
import cn.jalvelin.cd.do_.BaseDao;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.int_.if_.TransformSetting;
import cn.jalvelin.cd.int_.if_.TransformSettings;
import cn.jalvelin.cd.service.base.IBusinessUnitsService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.util.BeanUtil;
import cn.jalvelin.cd.util.CodeGenUtil;
import cn.jalvelin.cd.util.PinyinUtil;
import cn.jalvelin.cd.util.int_.BusinessException;
import cn.jalvelin.cd.util.poi.PoiUtils;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;
import cn.jalvelin.cd.util.try_.ObjectQuery;
import cn.jalvelin.cd.util.try_.QueryCondition;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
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

@Service("businessUnitsService")
public class BusinessUnitsServiceImpl extends BaseServiceImpl implements IBusinessUnitsService {
	/**
	 * regionDao and baseDataDao serve only name lookups during import and the region sheet;
	 * businessUnitsDao and contactsDao do all reads and writes of the two entities.
	 */
	private BusinessUnitsDao businessUnitsDao;

	private ContactsDao contactsDao;

	private RegionDao regionDao;
	private BaseDataDao baseDataDao;

	@Resource
	public void setBaseDataDao(BaseDataDao baseDataDao) {
		this.baseDataDao = baseDataDao;
	}

	@Resource
	public void setContactsDao(ContactsDao contactsDao) {
		this.contactsDao = contactsDao;
	}

	@Resource
	public void setRegionDao(RegionDao regionDao) {
		this.regionDao = regionDao;
	}

	@Resource
	public void setBusinessUnitsDao(BusinessUnitsDao businessUnitsDao) {
		this.businessUnitsDao = businessUnitsDao;
	}

	/**
	 * Supplies the DAO that the inherited BaseServiceImpl operations use, including the
	 * findQueryLastObject call in generateItem.
	 */
	@Override
    public BaseDao<BusinessUnits> getBaseDao() {
		return businessUnitsDao;
	}

	@Override
	protected Boolean checkSave(BusinessUnits t) {
		// An empty or whitespace-only item gets a generated code before the duplicate count, so
		// the count runs against the code that will actually be stored.
		if(StringUtils.isBlank(t.getItem())) {
			t.setItem(generateItem());
		}
		// countDuplicate receives the whole entity; any positive count aborts with a
		// BusinessException carrying the message key and the "pss.businessunit" argument, so the
		// base save is never reached.
		Long duplicate = businessUnitsDao.countDuplicate(t);
		if(duplicate>0) {
			throw new BusinessException("pss.exception.exist", new String[]{"pss.businessunit"});
		}
		return super.checkSave(t);
	}

	/**
	 * 重载更新时的校验方法，以检查重复条目
	 * */
	@Override
	protected Boolean checkUpdate(BusinessUnits t){
		// Uses the same duplicate count as on save, but leaves the decision to the inherited
		// checkDuplicate with the same entity label.
		Long duplicate = businessUnitsDao.countDuplicate(t);
		checkDuplicate(duplicate, "pss.businessunit");
		return super.checkUpdate(t);
	}

	/**
	 * Writes onto the record loaded from the database rather than onto the incoming object; the
	 * contactors collection is left out of the property copy and rebuilt separately below.
	 */
	@Override
	public void update(BusinessUnits t) {
		if (checkUpdate(t)) {
			// t must carry the id of an existing unit, and t.getContactors() must not be null,
			// since both are dereferenced without checks.
			BusinessUnits dbRecord = businessUnitsDao.getById(t.getId());
			BeanUtil.copyExcept(t, dbRecord, new String[] {"contactors"});
				t.setItem(dbRecord.getItem());

			// The existing collection is cleared and refilled in place instead of being replaced,
			// so the same collection instance stays attached to dbRecord; an empty incoming list
			// leaves the unit with no contacts.
			dbRecord.getContactors().clear();
			for(Contacts c:t.getContactors()) {
				dbRecord.getContactors().add(c);
			}
			businessUnitsDao.update(dbRecord);
			// afterUpdate receives the stored record, after the DAO update has run.
			afterUpdate(dbRecord);
		}
	}

	/**
	 * Derives the next code from the item of the unit returned by findQueryLastObject(null); with
	 * no stored units the generator receives null as the previous code, and the entity class name
	 * and current time are passed so CodeGenUtil decides the format.
	 */
	@Override
	public String generateItem() {
		BusinessUnits last = (BusinessUnits)findQueryLastObject(null);
		String lastItem = last != null ? last.getItem() : null;
		CodeGenUtil codeGenUtil = CodeGenUtil.getInstance();
		String className = businessUnitsDao.getEntityClass().getName();
		return codeGenUtil.generate(className, lastItem, new Date());
	}
	@Override
	public Map<String, Object> importFromXlsx(File fis) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		XSSFWorkbook workBook;
		// The stream is closed once the workbook is built, because XSSFWorkbook reads the whole
		// package in its constructor.
		try (FileInputStream in = new FileInputStream(fis)) {
			workBook = new XSSFWorkbook(in);
		}
		Map<String, Object> count = importBusinessFromXlsx(workBook);
		// Order matters: readContacts links each contact to a unit looked up by name in the
		// database, so units saved by the first step can already be referenced by contact rows of
		// the same file; the contact count returned here is discarded.
		importConstactsFromXlsx(workBook);
		return count;
	}

	/**
	 * Returns a map with "saveCount", "updateCount" and "pyStr", the list that the inherited
	 * checkPyStr fills from every row's name.
	 */
	public Map<String, Object> importBusinessFromXlsx(XSSFWorkbook workBook) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Map<String, Object> count = new HashMap<>();
		Integer updateCount = 0;
		Integer saveCount = 0;
		List<BusinessUnits> businessUnits = readBusinessUnits(workBook);
		List<String> pys = new ArrayList<String>();
        for(BusinessUnits businessUnit : businessUnits){
            // A unit that countDuplicate reports as existing is updated only when exactly one
            // stored unit has the same name; with zero or several name matches the row is neither
            // updated nor saved and not counted. Example: 10 rows, 6 new, 3 single matches and 1
            // with two same-named records give saveCount 6 and updateCount 3.
            boolean exist =  businessUnitsDao.countDuplicate(businessUnit) > 0;
             if(exist) {
                List<BusinessUnits> sames = businessUnitsDao.findByName(businessUnit.getName());
                List<TransformSetting> businessUnitsSettings = new TransformSettings().businessUnitSettings();
                if(sames != null && sames.size() == 1){
					BusinessUnits dbRecord = sames.get(0);
					// Only non-special settings are copied by reflection; special columns, which
					// the export writes from related objects, stay as stored except for the region
					// handled just below.
					for(TransformSetting transformSetting : businessUnitsSettings){
						String propertyName = transformSetting.getPropertyName();
						if(true != transformSetting.isSpecial()){
							PropertyUtils.setProperty(dbRecord, propertyName, PropertyUtils.getProperty(businessUnit, propertyName));
						}
					}
					//region name
					if(null != businessUnit.getRegion() && !businessUnit.getRegion().equals(dbRecord.getRegion())){
						dbRecord.setRegion(businessUnit.getRegion());
						dbRecord.setItem(generateItem());
					}

					// Goes through the overridden update, which reruns the duplicate check and
					// copies onto a freshly loaded record.
					update(dbRecord);
					++updateCount;
                 }
             }else {
                // save goes through checkSave, which generates an item code when the row left it
                // blank.
                save(businessUnit);
                ++saveCount;
            }
			// Runs for every row, including rows skipped by the name-match rule.
			checkPyStr(businessUnit.getName(),  pys);
		}
        count.put("pyStr", pys);
        count.put("saveCount", saveCount);
        count.put("updateCount", updateCount);
		return count;
	}

	/**
	 * Column i of every data row is mapped to transSettings.get(i) and header text is never read,
	 * so the sheet's column order must match businessUnitSettings and a row may not have more
	 * cells than there are settings; a missing sheet yields an empty list.
	 */
	private List<BusinessUnits> readBusinessUnits(XSSFWorkbook workBook) throws IOException, IllegalAccessException, IOException, InvocationTargetException, NoSuchMethodException {
		XSSFSheet businessUnitsSheet = workBook.getSheet("businessUnits");
		List<BusinessUnits> businessUnits = new ArrayList<>();
		List<TransformSetting> transSettings = null;
		if(null != businessUnitsSheet) {
			Iterator<Row> rowIterator = businessUnitsSheet.rowIterator();
			boolean title = true;//第一行是标题
			int rowNo = 0;
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				++rowNo;
				BusinessUnits businessUnit = null;
				// The first row the iterator returns is treated as the header and only loads the
				// settings, so they are ready before any data row.
				if(title){
					 transSettings = new TransformSettings().businessUnitSettings();
					 title = !title;
				} else {
					businessUnit = new BusinessUnits();
					// getLastCellNum is one past the last cell index and -1 for a row without
					// cells; in that case the loop body never runs and an empty unit is still
					// added.
					for (int i = 0; i < row.getLastCellNum(); ++i) {
						Cell cell = row.getCell(i);
						TransformSetting transformSetting = transSettings.get(i);
						String propertyName = transformSetting.getPropertyName();
						Object cellValue = PoiUtils.getCellValue(cell, null);
						// 对各种属性做转换
						Class<?> type = transformSetting.getPropertyType();
						// The value is converted to the setting's declared type; when that gives
						// null for a non-nullable column, the raw cell value is restored and used
						// instead.
						cellValue = PoiUtils.convertValue(cellValue, type);
						if (null == cellValue) {
							if (false == transformSetting.isNullable()) {
								Class propertyType = PropertyUtils.getPropertyType(businessUnit, propertyName);
								if (propertyType.isPrimitive()) {
									cellValue = PoiUtils.getCellValue(cell, null);
								} else {
									cellValue = PoiUtils.getCellValue(cell, null);
								}
								}
						}
						// Region is resolved with a unique query on Region.name, levels and types
						// with baseDataDao.findByName; a name with no match leaves the property
						// unset instead of failing the row.
						if ("regionName".equals(propertyName)) {
							if (null != cellValue) {
								ObjectQuery objectQuery = new ObjectQuery();
								objectQuery.getWhere().getConditions().add(new QueryCondition("name", EQUAL, cellValue.toString()));
								Region region = regionDao.queryUnique(objectQuery);
								if (region != null) {
									businessUnit.setRegion(region);
								}
							}
						} else if ("supplierLevel".equals(propertyName)) {
							BaseData supplierLevel = null == cellValue ? null : baseDataDao.findByName(cellValue.toString());
							if (supplierLevel != null) {
								businessUnit.setSupplierLevel(supplierLevel);
							}
						} else if("supplierType".equals(propertyName)){
							BaseData supplierType = null == cellValue ? null : baseDataDao.findByName(cellValue.toString());
							if (supplierType != null) {
								businessUnit.setSupplierType(supplierType);
							}
						}else if ("customerLevel".equals(propertyName)) {
							BaseData customerLevel = null == cellValue ? null : baseDataDao.findByName(cellValue.toString());
							if (customerLevel != null) {
								businessUnit.setCustomerLevel(customerLevel);
							}
						} else if("customerType".equals(propertyName)){
							BaseData customerType = null == cellValue ? null : baseDataDao.findByName(cellValue.toString());
							if (customerType != null) {
								businessUnit.setCustomerType(customerType);
							}
						}else if("creditLine".equals(propertyName)){
							// A blank credit line becomes zero; otherwise the value's string form
							// is parsed, so "1500.50" gives 1500.50 and non-numeric text throws
							// NumberFormatException.
							if(null != cellValue && !"".equals(cellValue)) {
								businessUnit.setCreditLine(new BigDecimal(cellValue.toString()));
							}else{
								businessUnit.setCreditLine(new BigDecimal("0"));
							}
						} else if("contactors".equals(propertyName)){
							// 联系人在联系人工作表中导入
						} else {
							// Every remaining column is set by bean property name, so the
							// converted value must be assignable to that property or PropertyUtils
							// throws.
							PropertyUtils.setProperty(businessUnit, propertyName, cellValue);
						}
					}
				}
				if(null != businessUnit) {
					// Units with no data state after parsing are given
					// DataStateManager.DEFAULTSTATE before being collected.
					if(null == businessUnit.getDataState()) {
						businessUnit.setState(DataStateManager.DEFAULTSTATE);
					}
					businessUnits.add(businessUnit);
				}
			}
		}
		return businessUnits;
	}

	/**
	 * Existence is tested with List.contains, so through Contacts.equals, against all contacts
	 * loaded once before the loop; contacts saved earlier in this same import are therefore not
	 * seen as existing.
	 */
	public Integer importConstactsFromXlsx(XSSFWorkbook workBook) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Integer count = 0;
		List<Contacts> contacts = readContacts(workBook);
		List<Contacts> allContacts = contactsDao.getAll();
		for (Contacts contact : contacts) {
			boolean exist = allContacts.contains(contact);
			if (exist) {
				List<Contacts> sames = contactsDao.findByName(contact.getName());
				List<TransformSetting> contactsSettings = new TransformSettings().contactsSettings();
				// As with units, an existing contact is updated only when exactly one stored
				// contact has that name, yet count is incremented for every row, so it counts rows
				// processed rather than rows written.
				if(sames != null && sames.size() == 1){
					Contacts dbRecord = sames.get(0);
					for(TransformSetting transformSetting : contactsSettings){
						String propertyName = transformSetting.getPropertyName();
						if(true != transformSetting.isSpecial()){
							PropertyUtils.setProperty(dbRecord, propertyName, PropertyUtils.getProperty(contact, propertyName));
						}
					}
					contactsDao.update(dbRecord);
				}
			} else {
				// New contacts get py from the initials of their name before saving; updated ones
				// keep their stored py unless a non-special setting copies it.
				contact.setPy(PinyinUtil.getInitials(contact.getName()));
				contactsDao.save(contact);
			}
			++count;
		}
		return count;
	}
	/**
	 * Same positional mapping and header handling as readBusinessUnits, applied to the contacts
	 * sheet and without the nullable fallback.
	 */
	private List<Contacts> readContacts(XSSFWorkbook workBook) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		XSSFSheet contactorsSheet = workBook.getSheet("businessUnitsContactors");
		List<Contacts> contactsList = new ArrayList<>();
		List<TransformSetting> transSettings = null;
		if(null != contactorsSheet) {
			Iterator<Row> rowIterator = contactorsSheet.rowIterator();
			boolean title = true;//第一行是标题
			int rowNo = 0;
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				++rowNo;
				Contacts contacts = null;
				if(title){
					transSettings = new TransformSettings().contactsSettings();
					title = !title;
				} else {
					contacts = new Contacts();
					for (int i = 0; i < row.getLastCellNum(); ++i) {
						Cell cell = row.getCell(i);
						TransformSetting transformSetting = transSettings.get(i);
						String propertyName = transformSetting.getPropertyName();
						Object cellValue = PoiUtils.getCellValue(cell, null);
						// 对各种属性做转换
						Class<?> propertyType = transformSetting.getPropertyType();
						cellValue = PoiUtils.convertValue(cellValue, propertyType);
						// The converted value goes into the name condition as it is; when no unit
						// matches, the contact is left without a unit.
						if ("businessUnit".equals(propertyName)) {
							ObjectQuery objectQuery = new ObjectQuery();
							objectQuery.getWhere().getConditions().add(new QueryCondition("name", EQUAL, cellValue));
							BusinessUnits businessUnits = businessUnitsDao.queryUnique(objectQuery);
							if (businessUnits != null) {
								contacts.setBusinessUnit(businessUnits);
							}
						}else{
							PropertyUtils.setProperty(contacts, propertyName, cellValue);
						}
					}
				}
				if(null != contacts) {
					contactsList.add(contacts);
				}
			}
		}
		return contactsList;
	}

	/**
	 * Lays out the units sheet: a dropdown on the region column and, when units are given, one row
	 * per unit starting at row 1 under the header. The "businessUnitsRegion" sheet must already
	 * exist, because its name is built into the list formula.
	 */
	private void fillBusinessUnitSheet(XSSFWorkbook workBook, List<TransformSetting> transSettings, List<BusinessUnits> businessUnits) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		XSSFSheet businessUnitSheet = workBook.getSheet("businessUnits");

		workBook.getSheet("businessUnitsContactors");

		XSSFSheet regionSheet = workBook.getSheet("businessUnitsRegion");
		int rowCount = 0;
		if(null!=businessUnits && businessUnits.size()>0){
			rowCount = businessUnits.size();
		}else{
			rowCount = 1;
		}
		int transSize = transSettings.size();
		XSSFDataValidationHelper helper = new XSSFDataValidationHelper(businessUnitSheet);
		int regionNameColNo = 0;
		for(int j = 0;j<transSize;++j){
			if(
				 ("regionName".equals(transSettings.get(j).getPropertyName()))
							){
				// A workbook name "regionName" is defined and used as the list source of the
				// validation.
				Name type = workBook.createName();
				String name = "regionName";
				type.setNameName(name);
				// 下拉列表引用businessUnitsRegion工作表中的区域
				type.setRefersToFormula("OFFSET(" + regionSheet.getSheetName() + "!$A$2,0,0," + "COUNTA("+regionSheet.getSheetName()+"!$B:$B)-1)");
				XSSFDataValidationConstraint constraint = (XSSFDataValidationConstraint) helper.createFormulaListConstraint(name);
				// The validation covers the range PoiUtils.columnRegion builds for column j.
				CellRangeAddressList regions = PoiUtils.columnRegion(j);
				DataValidation dataValidation = helper.createValidation(constraint, regions);
				businessUnitSheet.addValidationData(dataValidation);
				regionNameColNo = j;
			}
			if(null!=businessUnits && businessUnits.size()>0){
				int rowNumber = 1;
				for(BusinessUnits businessUnit : businessUnits){
					XSSFRow row = businessUnitSheet.createRow(rowNumber++);
					for(int i = 0;i<transSize;++i){
						TransformSetting transformSetting = transSettings.get(i);
						XSSFCell cell = row.createCell(i);
						Class<?> propertyType = transformSetting.getPropertyType();
						// Cell type follows the setting's declared type: numeric wrappers,
						// BigInteger and BigDecimal become numeric cells, and any unlisted type
						// becomes a string cell.
						if(String.class == propertyType){
							cell.setCellType(Cell.CELL_TYPE_STRING);
						}else if(Boolean.class == propertyType){
							cell.setCellType(Cell.CELL_TYPE_BOOLEAN);
						}else if(Integer.class == propertyType
								|| Float.class == propertyType
								|| Long.class == propertyType
								|| Double.class == propertyType
								|| BigInteger.class == propertyType
								|| BigDecimal.class == propertyType){
							cell.setCellType(Cell.CELL_TYPE_NUMERIC);
						} else {
							cell.setCellType(Cell.CELL_TYPE_STRING);
						}
						// Plain columns take BeanUtils.getProperty's string form of the property;
						// special columns write the name of the related object, the first contact
						// for "contactors", and stay empty when the relation is null.
						if(!transformSetting.isSpecial()){
							String propValue = BeanUtils.getProperty(businessUnit, transformSetting.getPropertyName());
							cell.setCellValue(propValue);
						}else if ("contactors".equals(transformSetting.getPropertyName())) {
							if(null!=businessUnit.getContactors() && businessUnit.getContactors().size()>0)
							cell.setCellValue(businessUnit.getContactors().get(0).getName());
						}else if ("contactors".equals(transformSetting.getPropertyName())) {
							if(null!=businessUnit.getContactors() && businessUnit.getContactors().size()>0)
								cell.setCellValue(businessUnit.getContactors().get(0).getName());
						}
						else if ("supplierLevel".equals(transformSetting.getPropertyName())) {
							if(null!=businessUnit.getSupplierLevel())
							cell.setCellValue(businessUnit.getSupplierLevel().getName());
						}
						else if ("supplierType".equals(transformSetting.getPropertyName())) {
							if(null!=businessUnit.getSupplierType())
							cell.setCellValue(businessUnit.getSupplierType().getName());
						}else if ("customerLevel".equals(transformSetting.getPropertyName())) {
							if(null!=businessUnit.getCustomerLevel())
							cell.setCellValue(businessUnit.getCustomerLevel().getName());
						}
						else if ("customerType".equals(transformSetting.getPropertyName())) {
							if(null!=businessUnit.getCustomerType())
								cell.setCellValue(businessUnit.getCustomerType().getName());
						}
						else if ("regionName".equals(transformSetting.getPropertyName())) {
							if(null!=businessUnit.getRegion())
								cell.setCellValue(businessUnit.getRegion().getName());
						}
					}
				}
			}
		}

	}

	/**
	 * Builds the contacts sheet with a header, a dropdown on the business unit column and, unless
	 * a template is requested, one row per stored contact. The "businessUnits" sheet must exist
	 * first, because its name goes into the list formula.
	 */
	private XSSFSheet createContactsSheet(XSSFWorkbook workBook, Boolean isTemplate) {
		XSSFSheet contactorsSheet = workBook.createSheet("businessUnitsContactors");
		XSSFSheet businessUnitSheet = workBook.getSheet("businessUnits");
		int rownum = 0;

		List<TransformSetting> contactsSettings = new TransformSettings().contactsSettings();
		PoiUtils.writeHeader(contactorsSheet, contactsSettings);
		List<Contacts> allContacts = contactsDao.getAll();
		// rowCount sizes the validation range: one row per stored contact, or 1 when there are
		// none, so even an empty template has one validated row.
		int rowCount = 0;
		if(null!=allContacts && allContacts.size()>0){
			rowCount = allContacts.size();
		}else{
			rowCount = 1;
		}

		XSSFDataValidationHelper helper = new XSSFDataValidationHelper(contactorsSheet);
		//为业务单位添加数据校验
		++rownum;
		int transSize = contactsSettings.size();
		for(int j = 0; j < transSize; ++j){
			if( "businessUnit".equals(contactsSettings.get(j).getPropertyName())) {
				Name type = workBook.createName();
				String name = "businessUnit";
				type.setNameName(name);
				// 下拉列表引用businessUnits工作表中的业务单位名称
				type.setRefersToFormula("OFFSET(" + businessUnitSheet.getSheetName() + "!$B$2,0,0," + "COUNTA("+businessUnitSheet.getSheetName()+"!$A:$A)-1)");
				XSSFDataValidationConstraint constraint = (XSSFDataValidationConstraint) helper.createFormulaListConstraint(name);
				// Validation covers rows 1 to rowCount of column j, so 3 contacts give rows 1 to 3
				// and rows added below them get no dropdown.
				CellRangeAddressList regions = new CellRangeAddressList(1, rowCount, j, j);
                DataValidation dataValidation = helper.createValidation(constraint, regions);
                contactorsSheet.addValidationData(dataValidation);
			}
		}

		// For a template only the header and the dropdown are written.
		if(null!=allContacts && allContacts.size()>0 && !isTemplate) {

			for (Contacts contacts : allContacts) { // 表数据
				XSSFRow row = contactorsSheet.createRow(rownum);
				int ndx = 0;
				for (TransformSetting contactsSetting : contactsSettings) {
					XSSFCell contactorsCell = row.createCell(ndx, Cell.CELL_TYPE_STRING);
					if(null != contactsSetting ) {
						if(true !=  contactsSetting.isSpecial()){
							// Reflection failures on one cell are printed and the cell left empty,
							// so the export continues with the next column.
							try {
								String name = BeanUtils.getProperty(contacts, contactsSetting.getPropertyName());
								contactorsCell.setCellValue(name);
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							}
						}else{//带有关系的列
							// Every special contact column writes the owning unit's name, whatever
							// its property name is.
							BusinessUnits businessUnit = contacts.getBusinessUnit();
							if(null!=businessUnit) {
								contactorsCell.setCellValue(businessUnit.getName());
							}
						}
					}

					ndx++;
				}
				rownum++;
			}
		}
		return contactorsSheet;
	}

	/**
	 * Writes all stored regions through PoiUtils.writeRegionRows; this sheet is the source of the
	 * region dropdown.
	 */
	private XSSFSheet createRegionSheet(XSSFWorkbook workBook) {
		List<Region> regions = regionDao.getAll();
		List<TransformSetting> regionSettings = new TransformSettings().regionSettings();
		XSSFSheet contactorsSheet = workBook.createSheet("businessUnitsRegion");
		PoiUtils.writeRegionRows(contactorsSheet, regions, regionSettings);
		return contactorsSheet;
	}

	/**
	 * Sheet order is required: the units sheet is created before the contacts sheet, and the
	 * region sheet before fillBusinessUnitSheet, because both dropdown formulas look up the other
	 * sheet by name.
	 */
	private XSSFWorkbook buildWorkbook(List<BusinessUnits> businessUnits, Boolean editContacts, Boolean editRegion, Boolean isTemplate) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		XSSFWorkbook workBook = new XSSFWorkbook();

		XSSFSheet businessSheet =  workBook.createSheet("businessUnits");
		XSSFSheet contactsSheet = createContactsSheet(workBook, isTemplate);
		// Unless editing is asked for, the sheet is set very hidden, which keeps it out of Excel's
		// unhide dialog while the dropdown names can still read it; a null flag counts as not
		// editable.
		if(true != editContacts) {
			workBook.setSheetHidden(workBook.getSheetIndex(contactsSheet), XSSFWorkbook.SHEET_STATE_VERY_HIDDEN);
		}

		XSSFSheet regionSheet = createRegionSheet(workBook);
		if(true != editRegion) {
			workBook.setSheetHidden(workBook.getSheetIndex(regionSheet), XSSFWorkbook.SHEET_STATE_VERY_HIDDEN);
		}

		// 业务单位工作表表头
		List<TransformSetting> transSettings = new TransformSettings().businessUnitSettings();
		PoiUtils.writeHeader(businessSheet, transSettings, isTemplate);

		fillBusinessUnitSheet(workBook, transSettings, businessUnits);

		// The workbook opens on the units sheet, whichever sheet was created last.
		workBook.setActiveSheet(workBook.getSheetIndex(businessSheet));
		return workBook;
	}

	@Override
	public XSSFWorkbook exportBusinessUnits(Boolean editContacts, Boolean editRegion) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Exports every stored unit, and the contacts sheet gets every stored contact.
        XSSFWorkbook workBook = buildWorkbook(businessUnitsDao.getAll(), editContacts, editRegion, false);
		return workBook;
	}

	@Override
	public XSSFWorkbook getImportTemplate(Boolean editContacts, Boolean editRegion) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Passing null units leaves the units sheet with header and dropdown only; isTemplate also
		// suppresses contact rows and is handed to writeHeader.
		XSSFWorkbook workBook = buildWorkbook(null, editContacts, editRegion, true);

		return workBook;
	}

	/**
	 * ratio is passed to the DAO unchanged, and its meaning is set by the DAO's query, as in
	 * findDebtCount below.
	 */
	@Override
	public List<BusinessUnits> findDebt(double ratio) {
		return businessUnitsDao.findDebt(ratio);
	}

	@Override
	public Long findDebtCount(double ratio) {
		return businessUnitsDao.findDebtCount(ratio);
	}

	/**
	 * Parses like readBusinessUnits but only collects messages and writes nothing; rowNo counts
	 * every row the iterator returns, header included, so with no blank rows in between the first
	 * data row is reported as row 2, as Excel shows it.
	 */
	@Override
	public List<String> checkBusinessXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		List<String> errorMsgs = new ArrayList<>();
		XSSFWorkbook workBook;
		try (FileInputStream in = new FileInputStream(file)) {
			workBook = new XSSFWorkbook(in);
		}
		XSSFSheet businessUnitsSheet = workBook.getSheet("businessUnits");
		List<TransformSetting> transSettings = null;
		if(null != businessUnitsSheet) {
			Iterator<Row> rowIterator = businessUnitsSheet.rowIterator();
			boolean title = true;//第一行是标题
			int rowNo = 0;
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				++rowNo;
				BusinessUnits businessUnit = null;
				if(title){
					transSettings = new TransformSettings().businessUnitSettings();
					title = !title;
				} else {
					businessUnit = new BusinessUnits();
					for (int i = 0; i < row.getLastCellNum(); ++i) {
						Cell cell = row.getCell(i);
						TransformSetting transformSetting = transSettings.get(i);
						String propertyName = transformSetting.getPropertyName();
						Object cellValue = PoiUtils.getCellValue(cell, null);
						// 对各种属性做转换
						Class<?> type = transformSetting.getPropertyType();
						cellValue = PoiUtils.convertValue(cellValue, type);
						if (null == cellValue) {
							if (false == transformSetting.isNullable()) {
								Class propertyType = PropertyUtils.getPropertyType(businessUnit, propertyName);
								if (propertyType.isPrimitive()) {
									cellValue = PoiUtils.getCellValue(cell, null);
								} else {
									cellValue = PoiUtils.getCellValue(cell, null);
								}
								// A non-nullable column whose raw value is also null is reported
								// as empty; a raw value that merely fails conversion is not
								// reported here.
								if (null == cellValue) {
									if (false == transformSetting.isNullable()) {
										errorMsgs.add("工作表businessUnits中，第"+String.valueOf(rowNo)+"行，" + transformSetting.getDispName() + "数据项不能为空");
									}
								}

							}
						}
						// The region column is checked whatever its nullable flag: blank text and
						// a name with no matching region both produce the data-error message.
						if ("regionName".equals(propertyName)) {
							if(null!=cellValue && !"".equals(cellValue.toString())) {
								ObjectQuery objectQuery = new ObjectQuery();
								objectQuery.getWhere().getConditions().add(new QueryCondition("name", EQUAL, cellValue.toString()));
								Region region = regionDao.queryUnique(objectQuery);
								if (region == null) {
									errorMsgs.add("工作表businessUnits中，第"+String.valueOf(rowNo)+"行，" + transformSetting.getDispName() + "数据项数据错误");
								}
							}else{
								errorMsgs.add("工作表businessUnits中，第"+String.valueOf(rowNo)+"行，" + transformSetting.getDispName() + "数据项数据错误");
							}
						}
					}
				}
			}
		}
		return errorMsgs;
	}

	@Override
	public List<String> checkContactsXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Reports every non-nullable column whose converted value is null, without falling back to
		// the raw value as the units check does.
		List<String> errorMsgs = new ArrayList<>();
		XSSFWorkbook workBook;
		try (FileInputStream in = new FileInputStream(file)) {
			workBook = new XSSFWorkbook(in);
		}
		XSSFSheet contactorsSheet = workBook.getSheet("businessUnitsContactors");
		List<TransformSetting> transSettings = null;
		if(null != contactorsSheet) {
			Iterator<Row> rowIterator = contactorsSheet.rowIterator();
			boolean title = true;//第一行是标题
			int rowNo = 0;
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				++rowNo;
				Contacts contacts = null;
				if(title){
					transSettings = new TransformSettings().contactsSettings();
					title = !title;
				} else {
					contacts = new Contacts();
					for (int i = 0; i < row.getLastCellNum(); ++i) {
						Cell cell = row.getCell(i);
						TransformSetting transformSetting = transSettings.get(i);
						String propertyName = transformSetting.getPropertyName();
						Object cellValue = PoiUtils.getCellValue(cell, null);
						// 对各种属性做转换
						Class<?> propertyType = transformSetting.getPropertyType();
						cellValue = PoiUtils.convertValue(cellValue, propertyType);
						if (null == cellValue) {
							if (false == transformSetting.isNullable()) {
								errorMsgs.add("工作表businessUnitsContactors中，第"+String.valueOf(rowNo)+"行，" + transformSetting.getDispName() + "数据项不能为空");
							}
						}
						// A blank unit name, or one no stored unit has, is reported; since the
						// lookup reads the database, units that exist only in the same file's
						// units sheet are reported until they are imported.
						if ("businessUnit".equals(propertyName)) {
							if(null!=cellValue && !"".equals(cellValue.toString())) {
								ObjectQuery objectQuery = new ObjectQuery();
								objectQuery.getWhere().getConditions().add(new QueryCondition("name", EQUAL, cellValue));
								BusinessUnits businessUnits = businessUnitsDao.queryUnique(objectQuery);
								if (businessUnits == null) {
									errorMsgs.add("工作表businessUnitsContactors第"+String.valueOf(rowNo)+"行，" + transformSetting.getDispName() + "数据项错误");
								}
							}else{
								errorMsgs.add("工作表businessUnitsContactors第"+String.valueOf(rowNo)+"行，" + transformSetting.getDispName() + "数据项错误");
							}
						}
					}
				}
			}
		}
		return errorMsgs;
	}
}
