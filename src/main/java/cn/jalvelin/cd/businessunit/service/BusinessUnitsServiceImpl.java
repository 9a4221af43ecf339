/*
 * Manages business units and their contacts: saving and updating units with duplicate checks and
 * auto-numbered item codes, importing and exporting both through a spreadsheet, and adding to
 * payable and receivable balances. The overridden hooks checkLogic, afterSave, mergeWithDbRecord
 * and update route the AbstractCrudService steps into the save and update methods here. Every
 * update ends in mergeUpdate, which copies the incoming values onto the record loaded by id.
 * Import reads the "businessUnits" sheet before the "businessUnitsContactors" sheet because
 * contact rows find their unit by name in the database. Export builds one workbook whose helper
 * sheets feed named ranges used as drop-down lists.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.a.dao.BaseDataDao;
import cn.jalvelin.cd.dao.base.BusinessUnitsDao;
import cn.jalvelin.cd.a.dao.ContactsDao;
import cn.jalvelin.cd.a.dao.RegionDao;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.domain.base.ItemBean;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.e.transform.ImportColumn;
import cn.jalvelin.cd.e.transform.TemplateColumns;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.PinyinUtil;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.poi.ExcelUtil;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;

import java.io.File;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

/**
 * Registered as the businessUnitsService bean; the implemented interface is the service-package
 * BusinessUnitsDao, not the DAO of the same simple name imported from dao.base.
 */
@Service("businessUnitsService")
public class BusinessUnitsServiceImpl extends AbstractCrudService<BusinessUnits> implements cn.jalvelin.cd.d.service.BusinessUnitsDao {
	
    private BusinessUnitsDao businessUnitsDao;
    private ContactsDao contactsDao;
    private RegionDao regionDao;
    private BaseDataDao baseDataDao;
    /**
     * One key serves two purposes: it is passed to generateNo to issue new item codes, and it
     * names the ItemBean row that stores the last issued code.
     */
    private String itemKey = "BusinessUnits";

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
     * The base CRUD class does its generic persistence through the DAO returned here.
     */
    @Override
    public GenericDao<BusinessUnits> getCardOptions() {
        return this.businessUnitsDao;
    }
    
    /**
     * Runs as checkLogic before a new unit is saved; it can change t's item code, so a caller's
     * code may differ after saving.
     */
    protected void beforeSaveBusinessUnit(BusinessUnits t) {

    	// Blank covers null, empty and whitespace-only codes.
    	if(StringUtils.isBlank(t.getItem())){
    		t.setItem(generateNo(itemKey));
    	}
    	
    	//保存前进行查重
    	Long duplicate = businessUnitsDao.countDuplicates(t);
		// A count above zero means some stored unit conflicts with t by the DAO's duplicate
		// criteria.
		if (duplicate > 0) {
			//编码重复时重新生成编码后再次校验，编码不重复则抛出已存在异常
			List<BusinessUnits> list = businessUnitsDao.findByItem(t.getItem());
			// If no stored unit has t's item code, the conflict is not on the code, so
			// regenerating cannot help and the save is refused with the "exists" message.
			if(list.size()<=0)throw new MessageException("pss.exception.exist", "pss.businessunit");
			
			// The code itself clashed, so a new code is issued and every check runs again; the
			// recursion stops once a code no longer clashes or a non-code conflict throws.
			t.setItem(generateNo(itemKey));
			beforeSaveBusinessUnit(t);
		}
		// This must be super.checkLogic, not checkLogic: this class overrides checkLogic to call
		// this method, so the unqualified call would recurse forever.
		super.checkLogic(t);
    }

    /**
     * Stores the saved unit's code as the last issued one before the base after-save logic runs.
     */
    protected void afterSaveBusinessUnit(BusinessUnits t){
    	saveItemRecord(t);
    	super.afterSave(t);
    }
    
    /**
     * Upserts the single ItemBean row keyed by itemKey; itemBeanDao is not declared in this class,
     * so it comes from the superclass.
     */
    private void saveItemRecord(BusinessUnits t) {

		// Update if a row already exists for the key, otherwise create it with this unit's code.
		ItemBean itemBean = this.itemBeanDao.findByItem(itemKey);
		if (itemBean != null){
			itemBean.setLastItem(t.getItem());
			this.itemBeanDao.update(itemBean);
		} else {
			this.itemBeanDao.save(new ItemBean(itemKey, t.getItem()));
		}
	}

    /**
     * The duplicate count is handed to checkDuplicate with the business-unit message key; t is
     * returned unchanged.
     */
    protected BusinessUnits beforeUpdateBusinessUnit(BusinessUnits t){
    	
    	//保存前进行查重
    	Long duplicate = this.businessUnitsDao.countDuplicates(t);
    	checkDuplicate(duplicate, "pss.businessunit");

    	// Only checks: mergeUpdate copies the changes onto the stored record itself.
    	return t;
    }
    
    /**
     * Checks t, loads the stored record with t's id, and applies t's values to that record, so the
     * persisted instance is the one updated and passed to afterUpdate.
     */
    public void mergeUpdate(BusinessUnits t){
    	beforeUpdateBusinessUnit(t);
    	
    	BusinessUnits dbRecord = this.businessUnitsDao.findById(t.getId());
    	// contactors is named here because the contact list is rebuilt below on the stored
    	// record's own list.
    	BeanCopyUtil.copyProperties(t, dbRecord, "contactors");
    	// t may be the stored record itself (as in addPayable), so the contacts are read before the
    	// list is cleared.
    	List<Contacts> contactors = new ArrayList<Contacts>(t.getContactors());
    	// The list is cleared and refilled instead of replaced, so the stored record keeps its own
    	// collection object.
    	dbRecord.getContactors().clear();
    	
		for(Contacts c : contactors){
			dbRecord.getContactors().add(c);
		}
		
		// Region and type are assigned directly, so a null on t also becomes null on the stored
		// record.
		dbRecord.setRegion(t.getRegion());
		dbRecord.setType(t.getType());
		
    	this.businessUnitsDao.update(dbRecord);
    	afterUpdate(dbRecord);
    }
    
	/**
	 * 导入往来单位及联系人
	 */
	@Override
	public Map<String, Object> importBusinessUnits(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException {

        // Units are imported before contacts so that contact rows can resolve units created by
        // this same file; the returned counts cover units only.
        Workbook workBook = ExcelUtil.readWorkbook(file);
        Map<String, Object> count = importBusinessUnits(workBook);
        importContacts(workBook);
		return count;
	}
    
    /**
     * 导入往来单位，返回新增数、更新数及需要生成拼音的名称
     */
	public Map<String, Object> importBusinessUnits(Workbook workBook)throws IOException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // The map carries "pyStr" (names collected below), "saveCount" (inserted rows) and
        // "updateCount" (merged rows).
        Map<String, Object> count = new HashMap<String, Object>();
        Integer updateCount = 0;
        Integer saveCount = 0;
		List<BusinessUnits> businessUnits = readBusinessUnitSheet(workBook);
        List<String> pys = new ArrayList<String>();
		for(BusinessUnits businessUnit : businessUnits) {    //这里就需要查询，效率太低，可以一次性加载所有数据.不用太多的数据
		    // Each imported row costs one duplicate-count query against the database.
		    boolean exist = this.businessUnitsDao.countDuplicates(businessUnit) > 0;

			if (exist) {
				// An existing unit is updated only when exactly one stored unit has the same name;
				// with zero or several matches the row is skipped and not counted. Zero matches
				// happens when the duplicate found is on a field other than the name.
				List<BusinessUnits> sames = this.businessUnitsDao.findByName(businessUnit.getName());
				List<ImportColumn> businessUnitsSettings = new TemplateColumns().getBusinessUnitColumns();
				if (sames != null && sames.size() == 1) {
					BusinessUnits dbRecord = sames.get(0);
					// Every template column that is not an association is copied from the imported
					// bean onto the stored one; associations are handled one by one below.
					for (ImportColumn transformSetting : businessUnitsSettings) {
						String propertyName = transformSetting.getPropertyName();
						if (true != transformSetting.getAsso()) {
							PropertyUtils.setProperty(dbRecord, propertyName, PropertyUtils.getProperty(businessUnit, propertyName));
						}
					}
					
					// The region is replaced only when the sheet resolved one and it differs; an
					// unknown region name keeps the stored region.
					if(null != businessUnit.getRegion() && !businessUnit.getRegion().equals(dbRecord.getRegion())){
						dbRecord.setRegion(businessUnit.getRegion());
					}
					
					// A missing type falls back to 3, the value exported as "供应商.客户".
					if(null !=  businessUnit.getType()){
						dbRecord.setType(businessUnit.getType());
					}else{
						dbRecord.setType(3);
					}
					// dbRecord is already the stored entity, so mergeUpdate re-runs the duplicate
					// check and copies it onto itself.
					mergeUpdate(dbRecord);
					updateCount++;
				}
			} else {
				// New units go through the base insert path, so checkLogic assigns a code when the
				// sheet gives none.
				insert(businessUnit);
				saveCount++;
			}
			// Names are collected for inserted and updated rows alike whenever PinyinUtil.isEmpty
			// reports false.
			if (!PinyinUtil.isEmpty(businessUnit.getName())){
				pys.add(businessUnit.getName());
			}
		}
        count.put("pyStr",pys);
        count.put("saveCount",saveCount);
        count.put("updateCount", updateCount);
		return count;
	}
    
    /**
     * 读取往来单位工作表
     */
    private List<BusinessUnits> readBusinessUnitSheet(Workbook workBook) throws IOException, IllegalAccessException, IOException,
            InvocationTargetException, NoSuchMethodException {
        // A workbook without this sheet yields an empty list.
        Sheet businessUnitsSheet = workBook.getSheet("businessUnits");
        List<BusinessUnits> businessUnits = new ArrayList<BusinessUnits>();
        List<ImportColumn> transSettings = null;
        if (null != businessUnitsSheet) {
            Iterator<Row> rowIterator = businessUnitsSheet.rowIterator();

            // The first row the iterator returns is taken as the header; its cells are ignored,
            // and the template column list is loaded instead.
            boolean title = true;
            int rowNo = 0;
            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                rowNo++;
                BusinessUnits businessUnit = null;
                if (title) {
                    transSettings = new TemplateColumns().getBusinessUnitColumns();
                    title = !title;
                } else {
                    businessUnit = new BusinessUnits();
                    // Cells are matched to template columns purely by position: cell i uses column
                    // i, so the sheet's column order must match the template, and a row wider than
                    // the template makes get(i) throw.
                    for (int i = 0; i < row.getLastCellNum(); i++) {
                        Cell cell = row.getCell(i);
                        ImportColumn transformSetting = transSettings.get(i);
                        String propertyName = transformSetting.getPropertyName();
                        Object cellValue = ExcelUtil.readCellValue(cell, null);
                        Class<?> type = transformSetting.getPropertyType();
                        // The raw cell value is converted to the column's declared property type
                        // before any special handling.
                        cellValue = ExcelUtil.convertValue(cellValue, type);
    					
    					// Both branches do the same thing: for a required column whose converted
    					// value is null, the unconverted cell value is read again and used.
    					if (null == cellValue && false == transformSetting.getNullAble()) {// 空值校验
    						Class propertyType = PropertyUtils.getPropertyType(businessUnit, propertyName);
    						if (propertyType.isPrimitive()) {
    							cellValue = ExcelUtil.readCellValue(cell, null);
    						} else {
    							cellValue = ExcelUtil.readCellValue(cell,null);
    						}
    					}
    					
    					// The region is looked up by exact name; a blank cell or unknown name
    					// leaves the region null.
    					if("regionName".equals(propertyName)){//区域按名称查找
    						HqlQuery objectQuery = new HqlQuery();
    						Region findUniqueByQuery = null;
    						if(null != cellValue && !"".equals(cellValue)){
    							objectQuery.getQueryGroup().getRules().add(new QueryRule("name", FieldOperation.eq, cellValue.toString()));
    							findUniqueByQuery = this.regionDao.findUniqueByQuery(objectQuery);
    						}
    						if(findUniqueByQuery != null){
    							businessUnit.setRegion(findUniqueByQuery);
    						}
    					}else if ("supplierLevel".equals(propertyName)) {
    						// The level and type columns below are each resolved with
    						// baseDataDao.findByName on the cell text; an unmatched name leaves
    						// the field null.
    						BaseData supplierLevelBaseData = null != cellValue ? this.baseDataDao.findByName(cellValue.toString()) : null;
    						if (supplierLevelBaseData != null) {
    							businessUnit.setSupplierLevel(supplierLevelBaseData);
    						}
    					}else if ("supplierType".equals(propertyName)) {
    						BaseData supplierTypeBaseData = null != cellValue ? this.baseDataDao.findByName(cellValue.toString()) : null;
    						if (supplierTypeBaseData != null) {
    							businessUnit.setSupplierType(supplierTypeBaseData);
    						}
    					}else if ("customerLevel".equals(propertyName)) {
    						BaseData customerLevelBaseData = null != cellValue ? this.baseDataDao.findByName(cellValue.toString()) : null;
    						if (customerLevelBaseData != null) {
    							businessUnit.setCustomerLevel(customerLevelBaseData);
    						}
    					}else if ("customerType".equals(propertyName)) {
    						BaseData customerTypeBaseData = null != cellValue ? this.baseDataDao.findByName(cellValue.toString()) : null;
    						if (customerTypeBaseData != null) {
    							businessUnit.setCustomerType(customerTypeBaseData);
    						}
    					}else if ("creditLine".equals(propertyName)) {
    						// A blank credit line becomes 0; non-numeric text such as "1,000"
    						// makes new BigDecimal throw NumberFormatException.
    						if(null != cellValue && !"".equals(cellValue)){
    							businessUnit.setCreditLine(new BigDecimal(cellValue.toString()));
    						}else{
    							businessUnit.setCreditLine(new BigDecimal("0"));
    						}
    					}else if("contactors".equals(propertyName)){
					    	//导入的时候不做处理，联系人通过联系人工作表导入
    					}else if("type".equals(propertyName)){
    						// "客户" gives 1, "供应商" gives 2, and anything else, including blank and
    						// "供应商.客户", gives 3.
    						Integer t = 3 ;
						 	if(null != cellValue){
						    	String businessUnitType = cellValue.toString();
						    	if(null != cellValue && businessUnitType.equals("客户")){
						    		t = 1;
						    	}else if(null != cellValue && businessUnitType.equals("供应商")){
						    		t = 2;
						    	}
						    }
						    businessUnit.setType(t);
    					}else{
    						// All other columns are set by property name, so the converted value
    						// must suit that property's setter.
    						PropertyUtils.setProperty(businessUnit, propertyName, cellValue);
    					}
                    }
                }
				
				// Only the header pass leaves businessUnit null, so data rows, even ones with no
				// cells, are always added.
				if(null != businessUnit){
					// When getDataState is null, setState receives DataStateManager.DEFAULTSTATE.
					if(null == businessUnit.getDataState()){
						businessUnit.setState(DataStateManager.DEFAULTSTATE);
					}
					businessUnits.add(businessUnit);
				}
            }
        }

        return businessUnits;
    }
    
    /**
     * 导入联系人
     */
    public Integer importContacts(Workbook workBook) throws IOException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {

        // count grows for every sheet row, including matched rows that were not updated because
        // their name was not unique.
        Integer count = 0;
        List<Contacts> contacts = this.readContactsSheet(workBook);
        // All stored contacts are loaded once, and existence is decided by Contacts.equals against
        // that list.
        List<Contacts> allContacts = this.contactsDao.getAll();
        for(Contacts contact : contacts) {
            boolean exist = allContacts.contains(contact);

            if (exist) {
                // As with units, an update happens only when exactly one stored contact has the
                // same name.
                List<Contacts> sames = this.contactsDao.findByName(contact.getName());
                List<ImportColumn> contactsSettings = new TemplateColumns().getContactsColumns();

                if (sames != null && sames.size() == 1) {
                    Contacts dbRecord = sames.get(0);
                    for (ImportColumn transformSetting : contactsSettings) {
                        String propertyName = transformSetting.getPropertyName();
                        if (true != transformSetting.getAsso()) {
                            PropertyUtils.setProperty(dbRecord, propertyName, PropertyUtils.getProperty(contact, propertyName));
                        }
                    }

                    this.contactsDao.update(dbRecord);
                }
            } else {
            	// Pinyin is computed only for newly saved contacts.
            	contact.setPy(PinyinUtil.toPinyin(contact.getName()));
                this.contactsDao.save(contact);
            }
            count++;
        }
        return count;
    }

    /**
     * 读取联系人工作表
     */
    private List<Contacts> readContactsSheet(Workbook workBook) throws IOException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {

        // Same layout rules as the unit sheet: the first row is the header and cells map to
        // template columns by position.
        Sheet contactorsSheet = workBook.getSheet("businessUnitsContactors");
        List<Contacts> contactsList = new ArrayList<Contacts>();

        List<ImportColumn> transSettings = null;
        if (null != contactorsSheet) {
            Iterator<Row> rowIterator = contactorsSheet.rowIterator();
            boolean title = true;
            int rowNo = 0;
            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                rowNo++;
                Contacts contacts = null;
                if (title) {
                    transSettings = new TemplateColumns().getContactsColumns();
                    title = !title;
                } else {
                    contacts = new Contacts();
                    for (int i = 0; i < row.getLastCellNum(); i++) {
                        Cell cell = row.getCell(i);
                        ImportColumn transformSetting = transSettings.get(i);
                        String propertyName = transformSetting.getPropertyName();
                        Object cellValue = ExcelUtil.readCellValue(cell, null);
		                Class<?> propertyType = transformSetting.getPropertyType();
						cellValue = ExcelUtil.convertValue(cellValue, propertyType);

						// The unit is found by exact name with the raw cell value; no match leaves
						// the contact without a unit.
						if("businessUnit".equals(propertyName)){//往来单位按名称查找
							HqlQuery objectQuery = new HqlQuery();
							objectQuery.getQueryGroup().getRules().add(new QueryRule("name", FieldOperation.eq, cellValue));

							BusinessUnits businessUnits = this.businessUnitsDao.findUniqueByQuery(objectQuery);
							if(businessUnits != null){
								contacts.setBusinessUnit(businessUnits);
							}
						}else{
							PropertyUtils.setProperty(contacts, propertyName, cellValue);
						}
                    }
                }
				if(null != contacts){
					contactsList.add(contacts);
				}
            }
        }

        return contactsList;
    }

    /**
     * 写入往来单位工作表，并为区域和类型列添加下拉校验
     */
    private void writeBusinessUnitSheet(Workbook workBook, List<ImportColumn> transSettings, List<BusinessUnits> businessUnits, String xlsVersion)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        // The region and type sheets must already exist under these names, as buildWorkbook
        // creates them before calling this.
        Sheet businessUnitSheet = workBook.getSheet("businessUnits");
		
        workBook.getSheet("businessUnitsContactors");
		
        Sheet regionSheet = workBook.getSheet("businessUnitsRegion");
        Sheet typeSheet = workBook.getSheet("businessUnitsType");
        int rowCount = 0;
        if (null != businessUnits && businessUnits.size() > 0) {
            rowCount = businessUnits.size();
        } else {
            rowCount = 1;
        }

        int transSize = transSettings.size();

        DataValidationHelper helper = businessUnitSheet.getDataValidationHelper();
        // For each template column, the regionName and type columns also get a workbook name plus
        // drop-down validation on that column index.
        for (int j = 0; j < transSize; j++) {

            if ("regionName".equals(transSettings.get(j).getPropertyName())) {
                Name type = workBook.createName();
                String name = "regionName";
                type.setNameName(name);
                // The list runs from A2 down by COUNTA of column B minus the header; with a header
                // and four filled B cells, COUNTA is 5 and the range is A2:A5.
                type.setRefersToFormula("OFFSET("+regionSheet.getSheetName()+"!$A$2,0,0,COUNTA("+regionSheet.getSheetName()+"!$B:$B)-1)");
                ExcelUtil.addDropDownValidation(businessUnitSheet, helper, xlsVersion, name, j);
            }
            
            if ("type".equals(transSettings.get(j).getPropertyName())) {
                Name type = workBook.createName();
                String name = "type";
                type.setNameName(name);
                // The three labels writeTypeSheet puts in A1:C1 become the type drop-down choices.
                type.setRefersToFormula(typeSheet.getSheetName() + "!$A$1:$C$1");
                ExcelUtil.addDropDownValidation(businessUnitSheet, helper, xlsVersion, name, j);
            }

            if (null != businessUnits && businessUnits.size() > 0) {
                // Data starts at row 1 because row 0 holds the header written by
                // writeTemplateHeader.
                int rowNumber = 1;
                for (BusinessUnits businessUnit : businessUnits) {
                    Row row = businessUnitSheet.createRow(rowNumber++);
     
                    for (int i = 0; i < transSize; i++) {
                        ImportColumn transformSetting = transSettings.get(i);
                        Cell cell = row.createCell(i);
                        Class<?> propertyType = transformSetting.getPropertyType();
                        // The cell type follows the template's property type; unlisted types are
                        // treated as strings.
                        if (String.class == propertyType) {
                            cell.setCellType(Cell.CELL_TYPE_STRING);
                        } else if (Boolean.class == propertyType) {
                            cell.setCellType(Cell.CELL_TYPE_BOOLEAN);
                        } else if (Integer.class == propertyType || Float.class == propertyType
                                || Long.class == propertyType || Double.class == propertyType
                                || BigInteger.class == propertyType || BigDecimal.class == propertyType) {

                            cell.setCellType(Cell.CELL_TYPE_NUMERIC);
                        } else {
                            cell.setCellType(Cell.CELL_TYPE_STRING);
                        }
                        // Plain columns are written as the string form of the bean property.
                        if (!transformSetting.getAsso()) {
                            String propValue = BeanUtils.getProperty(businessUnit, transformSetting.getPropertyName());
                            cell.setCellValue(propValue);
                        }	else if("contactors".equals(transformSetting.getPropertyName())){// 设置关联对象
	                        	if(null != businessUnit.getContactors() && businessUnit.getContactors().size()>0 ){
		                        	cell.setCellValue(businessUnit.getContactors().get(0).getName());
	                        	}
	                    } else if ("contactors".equals(transformSetting.getPropertyName())) {
                        		if(null != businessUnit.getContactors() && businessUnit.getContactors().size()>0 ){
	                            	Contacts code = businessUnit.getContactors().get(0);
	                            	String codeId = code.getName();
	                            	cell.setCellValue(codeId);
                        		}
	                    } else {

                            // Association columns are written as display names: the first contact,
                            // the base data names, the region name, and the type label.
                            if ("contactors".equals(transformSetting.getPropertyName())) {
                            	if(null != businessUnit.getContactors() && businessUnit.getContactors().size()>0 ){
    	                        	cell.setCellValue(businessUnit.getContactors().get(0).getName());
                            	}
                            } else if ("supplierLevel".equals(transformSetting.getPropertyName())) {
                                if (null != businessUnit.getSupplierLevel()) {
                                    cell.setCellValue(businessUnit.getSupplierLevel().getName());
                                }
                            } else if ("supplierType".equals(transformSetting.getPropertyName())) {
                                if (null != businessUnit.getSupplierType()) {
                                    cell.setCellValue(businessUnit.getSupplierType().getName());
                                }
                            } else if ("customerLevel".equals(transformSetting.getPropertyName())) {
                                if (null != businessUnit.getCustomerLevel()) {
                                    cell.setCellValue(businessUnit.getCustomerLevel().getName());
                                }
                            } else if ("customerType".equals(transformSetting.getPropertyName())) {
                                if (null != businessUnit.getCustomerType()) {
                                    cell.setCellValue(businessUnit.getCustomerType().getName());
                                }
                                
                            } else if ("regionName".equals(transformSetting.getPropertyName())) {
                                if (null != businessUnit.getRegion()) {
                                    cell.setCellValue(businessUnit.getRegion().getName());
                                }
                            }else if ("type".equals(transformSetting.getPropertyName())) {
                                // Types 1, 2 and 3 get the labels that readBusinessUnitSheet maps
                                // back; any other value leaves the cell empty.
                                if (null != businessUnit.getType()){
                                	if(businessUnit.getType().intValue() == 1){
                                		cell.setCellValue("客户");
                                	}
                                	if(businessUnit.getType().intValue() == 2){
                                		cell.setCellValue("供应商");
                                	}
                                	if(businessUnit.getType().intValue() == 3){
                                		cell.setCellValue("供应商.客户");
                                	} 
                                }
                            }
                        }
                    }
                }
            }
        }
        
    }

    /**
     * 创建联系人工作表
     */
    private Sheet writeContactsSheet(Workbook workBook, Boolean isTemplate, String xlsVersion) {

        // Creates the contacts sheet with its header in row 0, so data rows start at 1.
        Sheet contactorsSheet = workBook.createSheet("businessUnitsContactors");
        Sheet businessUnitSheet = workBook.getSheet("businessUnits");

        int rownum = 0;
        
        List<ImportColumn> contactsSettings = new TemplateColumns().getContactsColumns();
        ExcelUtil.writeHeader(contactorsSheet, contactsSettings);

        List<Contacts> allContacts = this.contactsDao.getAll();

        int rowCount = 0;
        if (null != allContacts && allContacts.size() > 0) {
            rowCount = allContacts.size();
        } else {
            rowCount = 1;
        }

        DataValidationHelper helper = contactorsSheet.getDataValidationHelper();
        rownum++;
        int transSize = contactsSettings.size();
        for (int j = 0; j < transSize; j++) {

            if ("businessUnit".equals(contactsSettings.get(j).getPropertyName())) {
                Name type = workBook.createName();
                String name = "businessUnit";
                type.setNameName(name);
                // The unit drop-down lists column A of the unit sheet from row 2; with a header
                // and three units, COUNTA is 4 and the range is A2:A4. Excel evaluates the name
                // when the file is used, so the unit rows can be written after this.
                type.setRefersToFormula("OFFSET("+businessUnitSheet.getSheetName()+"!$A$2,0,0,COUNTA("+businessUnitSheet.getSheetName()+"!$A:$A)-1)");
                ExcelUtil.addDropDownValidation(contactorsSheet, helper, xlsVersion, name, j);
            }

        }
        
        // Templates get the header and drop-down but no stored contacts.
        if (null != allContacts && allContacts.size() > 0 && !isTemplate) {    //如果不是模版，才会写入模块数据
            for (Contacts contacts : allContacts) {

                Row row = contactorsSheet.createRow(rownum);

                int ndx = 0;
                for (ImportColumn contactsSetting : contactsSettings) {
                    // Every cell is created as a string cell.
                    Cell contactorsCell = row.createCell(ndx, Cell.CELL_TYPE_STRING);
                    if (null != contactsSetting) {
                        if (true != contactsSetting.getAsso()) {
                            // A property that cannot be read leaves its cell empty, and the row
                            // continues.
                            try {
                                contactorsCell.setCellValue(BeanUtils.getProperty(contacts, contactsSetting.getPropertyName()));
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            }
                        }else{

                            // An association column holds the unit's name, which is what
                            // readContactsSheet looks up on import.
                            BusinessUnits businessUnit = contacts.getBusinessUnit();
                            if (null != businessUnit) {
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
	 * 创建区域工作表
	 */
	private Sheet writeRegionSheet(Workbook workBook, String xlsVersion) {
		
        // Every stored region is written with the region template columns; the unit sheet's region
        // drop-down reads from this sheet.
        List<Region> regions = this.regionDao.getAll();
		
		List<ImportColumn> regionSettings = new TemplateColumns().getRegionColumns();
        
        Sheet contactorsSheet = workBook.createSheet("businessUnitsRegion");
        
        ExcelUtil.writeRecords(contactorsSheet, regions, regionSettings);
        
		return contactorsSheet;
	}
	
	/**
	 * 创建往来单位类型工作表
	 */
	private Sheet writeTypeSheet(Workbook workBook, String xlsVersion) {
		
        Sheet contactorsSheet = workBook.createSheet("businessUnitsType");
        // These labels must match the strings the import maps to types 1, 2 and 3.
        String[] list = {"供应商","客户","供应商.客户"};
        
        Row row = contactorsSheet.createRow(0);
        if(null != list && list.length>0){
        	int i=0;
        	for (String cellValue : list) {
    			Cell userNameLableCell = row.createCell(i++);
    			userNameLableCell.setCellValue(cellValue);
    		}
        }
		return contactorsSheet;
	}

	/**
     * 生成往来单位工作簿
     */
    private Workbook buildWorkbook(List<BusinessUnits> businessUnits, Boolean editContacts, Boolean editRegion,  Boolean isTemplate, String xlsVersion)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        // The unit sheet is created first because writeContactsSheet builds a formula from its
        // name; it is filled last, after the helper sheets that writeBusinessUnitSheet looks up.
        Workbook workBook = ExcelUtil.createWorkbook(xlsVersion);
        Sheet businessSheet = workBook.createSheet("businessUnits");
        
        Sheet contactsSheet = writeContactsSheet(workBook, isTemplate, xlsVersion);
        // A null flag counts as false, so the contacts sheet is hidden unless editContacts is
        // true; very hidden sheets cannot be unhidden from Excel's normal sheet menu.
        if(true != editContacts){
        	workBook.setSheetHidden(workBook.getSheetIndex(contactsSheet), Workbook.SHEET_STATE_VERY_HIDDEN);
        }

        Sheet typeSheet = writeTypeSheet(workBook, xlsVersion);
        
        Sheet regionSheet = writeRegionSheet(workBook, xlsVersion);
        
        // The region and type sheets are hidden together under the single editRegion flag.
        if(true != editRegion){
        	workBook.setSheetHidden(workBook.getSheetIndex(regionSheet), Workbook.SHEET_STATE_VERY_HIDDEN);
        	workBook.setSheetHidden(workBook.getSheetIndex(typeSheet), Workbook.SHEET_STATE_VERY_HIDDEN);
        }
        
        List<ImportColumn> transSettings = new TemplateColumns().getBusinessUnitColumns();
        ExcelUtil.writeTemplateHeader(businessSheet, transSettings, isTemplate);
        writeBusinessUnitSheet(workBook, transSettings, businessUnits, xlsVersion);
        
        // Makes the unit sheet the one shown when the file opens.
        workBook.setActiveSheet(workBook.getSheetIndex(businessSheet));
        return workBook;
    }

    @Override
	public Workbook exportBusinessUnits(Boolean editContacts, Boolean editRegion, String xlsVersion) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Exports every stored unit, with contact rows filled in.
        Workbook workBook = buildWorkbook(this.businessUnitsDao.getAll(), editContacts, editRegion, false, xlsVersion);
        return workBook;
    }
    
    @Override
    public Workbook exportBusinessUnitsTemplate(Boolean editContacts, Boolean editRegion, String xlsVersion) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // A null unit list writes only the header row; isTemplate also keeps contact rows out.
        Workbook workBook = buildWorkbook(null, editContacts, editRegion, true, xlsVersion);
        return workBook;
    }

    @Override
    public void addPayable(Long id, BigDecimal addValue, Date billDate) {
        // Both amounts go through NumberUtils.decimalOrZero before adding, so a current 100.00
        // plus 25.50 stores 125.50, and a negative addValue lowers the balance.
        BusinessUnits t = this.getById(id);
        BigDecimal currentPayAble = NumberUtils.decimalOrZero(t.getCurrentPayAble());
        t.setCurrentPayAble(currentPayAble.add(NumberUtils.decimalOrZero(addValue)));
        // The last purchase date moves only when a bill date is given.
        if (billDate != null) {
            t.setLastPurchaseDate(billDate);
        }

        // t is the loaded record itself, so mergeUpdate copies it onto the stored record and saves
        // it.
        this.mergeUpdate(t);
    }
    
    @Override
    public void addPayable(Long id, BigDecimal addValue) {
        // Passing null leaves the last purchase date unchanged.
        this.addPayable(id, addValue, null);
    }

    @Override
    public void addReceivable(Long id, BigDecimal addValue, Date billDate) {
        BusinessUnits t = this.getById(id);
        // Same pattern as addPayable, on the receivable balance and the last delivery date.
        BigDecimal currentReceiveAble = NumberUtils.decimalOrZero(t.getCurrentReceiveAble());
        t.setCurrentReceiveAble(currentReceiveAble.add(NumberUtils.decimalOrZero(addValue)));

        if(null != billDate)
        t.setLastDeliveryDate(billDate);

        this.mergeUpdate(t);
    }

    @Override
    public void addReceivable(Long id, BigDecimal addValue) {
        // Passing null leaves the last delivery date unchanged.
        this.addReceivable(id, addValue, null);
    }

    @Override
    public List<BusinessUnits> findOverCreditLine(double ratio) {
        // How ratio compares against each unit's credit line is decided inside the DAO query.
        return businessUnitsDao.findOverCreditLimit(ratio);
    }

    @Override
    public Long countOverCreditLine(double ratio) {
        return businessUnitsDao.countOverCreditLimit(ratio);
    }
    
	@Override
	public List<String> validateBusinessUnitsSheet(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException {
		// Checks the unit sheet without saving anything and returns one message per problem; an
		// empty list means none were found.
		List<String> errorMsgs = new ArrayList<String>();
		Workbook workBook = ExcelUtil.readWorkbook(file);
		
        Sheet businessUnitsSheet = workBook.getSheet("businessUnits");
        
        List<ImportColumn> transSettings = null;
        if (null != businessUnitsSheet) {
            Iterator<Row> rowIterator = businessUnitsSheet.rowIterator();

            boolean title = true;
            int rowNo = 0;
            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                // rowNo counts the header as 1 and counts only rows the iterator returns, so the
                // first data row is reported as 第2行 and skipped blank rows shift later numbers.
                rowNo++;
                BusinessUnits businessUnit = null;
                if (title) {
                    transSettings = new TemplateColumns().getBusinessUnitColumns();
                    title = !title;
                } else {
                    businessUnit = new BusinessUnits();
                    for (int i = 0; i < row.getLastCellNum(); i++) {
    					Cell cell = row.getCell(i);
    					ImportColumn transformSetting = transSettings.get(i);
                        String propertyName = transformSetting.getPropertyName();
    					
    					Object cellValue = ExcelUtil.readCellValue(cell, null);
    					
    					Class<?> type = transformSetting.getPropertyType();
	                    cellValue = ExcelUtil.convertValue(cellValue, type);
    					
    					// A required cell is reported only when both the converted value and a
    					// fresh read of the raw cell are null.
    					if (null == cellValue && false == transformSetting.getNullAble()) {// 空值校验
    						Class propertyType = PropertyUtils.getPropertyType(businessUnit, propertyName);
    						if (propertyType.isPrimitive()) {
    							cellValue = ExcelUtil.readCellValue(cell, null);
    						} else {
    							cellValue = ExcelUtil.readCellValue(cell,null);
    						}
    						
    						if (null == cellValue && false == transformSetting.getNullAble()) {// 空值校验
    							errorMsgs.add("工作表" + "businessUnits"+ "中，第"+String.valueOf(rowNo)+"行，"+transformSetting.getDispName() + "数据项不能为空");
    						}
    					}
    					
    					// The name is searched for ASCII and full-width punctuation; a null name
    					// becomes the text "null", which contains none of them, so it passes this
    					// check.
    					if (propertyName.equals("name")) {
							String regex = "[`~!@#$%^&*+=|{}':;',\\[\\].<>/?~！@#￥%……&*——+]";
							Pattern p = Pattern.compile(regex);
							String name = String.valueOf(cellValue);
							Matcher m = p.matcher(name);
							if (m.find()) {
								errorMsgs.add("工作表" + "businessUnits"+ "中，第"+String.valueOf(rowNo)+"行，"+transformSetting.getDispName() + "有特殊字符");
							}
						}
    				}
                }
            }
        }
		return errorMsgs;
	}
  
	@Override
	public List<String> validateContactsSheet(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException {
		List<String> errorMsgs = new ArrayList<String>();
		Workbook workBook = ExcelUtil.readWorkbook(file);
		
        // Checks the contact sheet without saving anything, with the same row numbering as the
        // unit check.
        Sheet contactorsSheet = workBook.getSheet("businessUnitsContactors");

        List<ImportColumn> transSettings = null;
        if (null != contactorsSheet) {
            Iterator<Row> rowIterator = contactorsSheet.rowIterator();

            boolean title = true;
            int rowNo = 0;
            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                rowNo++;
                Contacts contacts = null;
                if (title) {
                    transSettings = new TemplateColumns().getContactsColumns();
                    title = !title;
                } else {
                    contacts = new Contacts();
                    for (int i = 0; i < row.getLastCellNum(); i++) {
    					Cell cell = row.getCell(i);

    					ImportColumn transformSetting = transSettings.get(i);
                        String propertyName = transformSetting.getPropertyName();
    					
    					Object cellValue = ExcelUtil.readCellValue(cell, null);
    					Class<?> propertyType = transformSetting.getPropertyType();
                        cellValue = ExcelUtil.convertValue(cellValue, propertyType);

                        // Unlike the unit check, a required cell is reported as soon as its
                        // converted value is null, with no second read.
                        if (null == cellValue && false == transformSetting.getNullAble()) {// 空值校验
							errorMsgs.add("工作表" + "businessUnitsContactors"+ "中，第"+String.valueOf(rowNo)+"行，"+transformSetting.getDispName() + "数据项不能为空");
						}
						
						// The unit must be named and already stored; a unit that appears only in
						// this file's unit sheet is reported as an error, since nothing is
						// imported during validation.
						if("businessUnit".equals(propertyName)){
    						if(null != cellValue && !"".equals(cellValue.toString())){
    							HqlQuery objectQuery = new HqlQuery();
    							objectQuery.getQueryGroup().getRules().add(new QueryRule("name", FieldOperation.eq, cellValue));

    							BusinessUnits businessUnits = this.businessUnitsDao.findUniqueByQuery(objectQuery);
    							if(businessUnits == null){
    								errorMsgs.add("工作表" + "businessUnitsContactors"+ "第"+String.valueOf(rowNo)+"行，"+transformSetting.getDispName() + "数据项错误");
    							}
    						}else{
    							errorMsgs.add("工作表" + "businessUnitsContactors"+ "第"+String.valueOf(rowNo)+"行，"+transformSetting.getDispName() + "数据项错误");
    						}
    					}
    				}
                }
            }
        }
		return errorMsgs;
	}
	
	@Override
	public void update(BusinessUnits object) {
		mergeUpdate(object);
	}

	@Override
	protected BusinessUnits mergeWithDbRecord(BusinessUnits bean) {
		return beforeUpdateBusinessUnit(bean);
	}

	@Override
	protected void checkLogic(BusinessUnits bean) {
		beforeSaveBusinessUnit(bean);
	}

	@Override
	protected void afterSave(BusinessUnits target) {
		afterSaveBusinessUnit(target);
	}

}
