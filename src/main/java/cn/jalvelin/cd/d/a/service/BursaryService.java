/*
 * Manages a tree of Bursary entries through the tree service, keyed by an item code in which a
 * child extends its parent's code with a number of at least two digits. Inserts and updates reject
 * duplicates, and entries flagged sys can be neither edited nor deleted. Fixed item codes such as
 * "6051", "6402", "1001" and "1002" select the parents used by the list and save methods. Import
 * reads the "bursary" sheet and links each row to a parent by item. It then updates an existing
 * entry matched by name or saves a new one under that parent. Export writes all entries, or none
 * for a template, to a sheet of the same name.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.BursaryDao;
import cn.jalvelin.cd.domain.base.Bursary;
import cn.jalvelin.cd.excel.setting.ExcelColumn;
import cn.jalvelin.cd.excel.setting.ExcelColumnProvider;
import cn.jalvelin.cd.service.base.BursaryApi;
import cn.jalvelin.cd.service.impl2.AbstractTreeService;
import cn.jalvelin.cd.util.PinyinUtils;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.poi.PoiUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

@Service("bursaryService")
public class BursaryService extends AbstractTreeService<Bursary> implements BursaryApi {
	
	private BursaryDao bursaryDao;

	@Resource
	public void setBursaryDao(BursaryDao bursaryDao) {
		this.bursaryDao = bursaryDao;
	}

	@Override
	public GenericDao<Bursary> getDao() {		
		return bursaryDao;
	}
	

	/**
	 * Throws pss.exception.exist when countDuplicates reports any match, before the inherited
	 * insert checks.
	 */
	@Override
	protected Boolean insertChecked(Bursary t) {
		//检查是否存在重复记录
		Long existRecord=bursaryDao.countDuplicates(t);
		if(existRecord>0){
			throw new BusinessException("pss.exception.exist","pss.bursary");
		}
		return super.insertChecked(t);
	}
	
	/**
	 * The sys flag is read from the stored row, not from t, so clearing it on t does not get past
	 * the check. t's id must name an existing row, or dbRecord is null.
	 */
	@Override
	protected Boolean updateChecked(Bursary t) {
		Bursary dbRecord = bursaryDao.getById(t.getId());
		if (dbRecord.isSys()) {// 如果当前项目是系统内置的，则拒绝修改
			throw new BusinessException("pss.exception.cannotedit","pss.bursary");
		}
		Long existRecord=bursaryDao.countDuplicates(t);
		this.assertNotExist(existRecord, "pss.bursary");
		return super.updateChecked(t);
	}

	/**
	 * All ids are checked before anything is deleted, so a single sys entry blocks the whole
	 * batch. Ids that find nothing are skipped here.
	 */
	@Override
	public Boolean deleteNodes(Serializable... ids) {
		for (Serializable id : ids) {
			Bursary bursary = findById(id);
			if (bursary != null) {
				if (bursary.isSys()) {// 如果当前项目是系统内置的，则拒绝删除
					throw new BusinessException("pss.exception.cannotdelete","pss.bursary");
				}
			}
		}
		return super.deleteNodes(ids);
	}

	/**
	 * A blank item is filled with the parent's next code before saving. With no parent,
	 * generateNextItem returns "", so a new root entry gets an empty item.
	 */
	@Override
	public Boolean saveUnderParent(Bursary t, Serializable pid) {
		if (StringUtils.isBlank(t.getItem())) {
			t.setItem(generateNextItem(pid == null ? null : bursaryDao.getById(pid)));
		}
		return super.saveUnderParent(t, pid);
	}

	@Override
	public List<Bursary> getOtherIncomeBursaries() {
		// Throws NullPointerException if no entry has item "6051". The same applies to "6402" in
		// the next method.
		Bursary otherInCome = bursaryDao.findByItem("6051");
		return bursaryDao.findChildren(otherInCome.getId(), false);
		
	}

	@Override
	public List<Bursary> getOtherExpenseBursaries() {
		Bursary otherInCome = bursaryDao.findByItem("6402");
		return bursaryDao.findChildren(otherInCome.getId(), false);
		
	}

	/**
	 * Cash entries come from findDescendants on "1001" and bank entries from findChildren on
	 * "1002". The first list is extended in place and returned, so it must be modifiable.
	 */
	@Override
	public List<Bursary> getCashAndBankBursaries() {
		Bursary cash = bursaryDao.findByItem("1001");
		List<Bursary> cashes = this.findDescendants(cash.getId(), true);
		Bursary bankAccount = bursaryDao.findByItem("1002");
		List<Bursary> bankAccounts = bursaryDao.findChildren(bankAccount.getId(), true);
		cashes.addAll(bankAccounts);
		return cashes;
	}

	/**
	 * insertChecked runs first, so a duplicate throws before the parent lookup and the save.
	 */
	@Override
	public void saveOtherIncome(Bursary otherInBursary) {
		insertChecked(otherInBursary);
		//获取 - 其他收入(收入账户)
		Bursary otherInCome = bursaryDao.findByItem("6051");
		saveUnderParent(otherInBursary, otherInCome.getId());
	}

	@Override
	public void saveOtherExpense(Bursary otherOutBursary) {
		insertChecked(otherOutBursary);
		//获取 - 其他支出(支出账户)
		Bursary otherOutCome = bursaryDao.findByItem("6402");
		saveUnderParent(otherOutBursary, otherOutCome.getId());
	}

	/**
	 * Returns "" for a null parent. A parent with no child found by validateInput gets its own
	 * item plus "01", so "1002" gives "100201", and a null parent item gives "01".
	 */
	@Override
	public String generateNextItem(Bursary parentBursary) {
		if(parentBursary!=null){
			Bursary lastChild=bursaryDao.validateInput(parentBursary);
			if(lastChild==null){
				return (parentBursary.getItem()==null?"":parentBursary.getItem())+String.format("%02d", 1);
			}else{
				// The suffix is the last child's item after the parent's code. Parent "1002" with
				// last child "100203" gives "03", then 4, then "100204". A blank suffix counts as
				// 0 and gives "01". A suffix of 99 gives 100, which formats to three digits. A
				// non-numeric suffix makes Integer.valueOf throw NumberFormatException.
				String lastItemString=lastChild.getItem().substring(parentBursary.getItem().length());
				if(StringUtils.isBlank(lastItemString))	lastItemString="0";
				Integer newItemValue=Integer.valueOf(lastItemString)+1;
				return (parentBursary.getItem()==null?"":parentBursary.getItem())+String.format("%02d", newItemValue);
			}
		}
		return "";
	}
	
	@Override
	public Map<String, Object> importBursaries(FileInputStream fis)
			throws IOException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		Map<String,Object> counts=new HashMap<String,Object>();
		Integer updateCount=0;
		Integer saveCount=0;
		// The workbook is closed in finally, including when a row throws part way through the
		// sheet.
		XSSFWorkbook workBook=new XSSFWorkbook(fis);
		List<String> pys=new ArrayList<String>();
		try{
		XSSFSheet bursarySheet=workBook.getSheet("bursary");
		List<ExcelColumn> transSettings=null;
	
		if(null!=bursarySheet){
			Iterator<Row> rowIterator=bursarySheet.rowIterator();
			boolean title=true;
			while(rowIterator.hasNext()){
				Row row=rowIterator.next();
				Bursary bursary=null;
				Bursary p=null;
				if(!title){
					bursary=new Bursary();
					// Cells map to settings by index. Any setting whose property name starts with
					// "p" is treated as the parent column: its value is looked up by item and is
					// not copied onto the entry. An empty cell or an unknown item leaves p null.
					for(int i=0;i<row.getLastCellNum();i++){
						Cell cell=row.getCell(i);
						ExcelColumn transformSetting=transSettings.get(i);
						String propertyName=transformSetting.getPropertyName();
						if(propertyName.startsWith("p")){
							Object cellValue=PoiUtils.getCellValue(cell, null);
							p=cellValue==null?null:bursaryDao.findByItem(cellValue.toString());
							continue;
						}
						Object cellValue=PoiUtils.getCellValue(cell, null);
						// Empty cells are skipped, so the property keeps its default. BeanUtils
						// converts the value to the property's type.
						if(null!=cellValue){
							BeanUtils.setProperty(bursary, propertyName, cellValue);
						}
					}
					
				}else{	
					transSettings=new ExcelColumnProvider().getBursarySettings();
					title=!title;
					// continue keeps the title row out of the lookup and save logic below.
					continue;
				}
				// An existing entry is matched by name alone. The name is null if its cell was
				// empty.
				Bursary dbRecord=bursaryDao.findByName(bursary.getName());
				if(null!=dbRecord){
					//更新数据
					String oldItem=dbRecord.getItem();
					// Only non-null values from the row are copied, so empty cells keep the stored
					// value, unlike the base-data import.
					for(ExcelColumn transformSetting:transSettings){
						String propertyName=transformSetting.getPropertyName();
						if(true!=transformSetting.isSpecial()){
							String propertyValue=BeanUtils.getProperty(bursary, propertyName);
							if(null!=propertyValue){
								BeanUtils.copyProperty(dbRecord, propertyName, propertyValue);
							}
						}
					}
					
					// This compares the item held before the copy above. A blank item keeps it; a differing item is replaced by a
					// fresh code under p, not by the sheet's value. With no p, it becomes "".
					if(null!=oldItem&&null!=bursary.getItem()&&!oldItem.equals(bursary.getItem())){				
						String item=generateNextItem(p);
						dbRecord.setItem(item);
					}
					
					bursaryDao.update(dbRecord);
					updateCount++;
				}else{
					String item=bursary.getItem();
					//如果项目为空，且父项目不为空，则创建下一个item
					if(null==item&&p!=null){
						item=generateNextItem(p);
						bursary.setItem(item);
					}
					// A new entry without an item and without a parent reaches saveUnderParent
					// with a null item, which sets it to "".
					bursary.setPy(PinyinUtils.toPinyin(bursary.getName()));
					//新增数据
					if(null!=p){
						saveUnderParent(bursary,p.getId());
					}else{
						saveUnderParent(bursary, null);
					}
					saveCount++;
				}//else
				// Names the pinyin helper cannot convert are collected for both updates and saves.
				if(!PinyinUtils.canConvert(bursary.getName()))
					pys.add(bursary.getName());
			}//while
		}
		}finally{
			workBook.close();
		}
		counts.put("pyStr", pys);
		counts.put("saveCount", saveCount+"");
		counts.put("updateCount", updateCount+"");
		return counts;
	}
	
	/**
	 * Expects the "bursary" sheet to exist already, since buildBursaryWorkbook creates it before
	 * this call.
	 */
	private Sheet fillBursarySheet(Workbook workBook,List<ExcelColumn> bursarySettings,List<Bursary> bursarys){
		Sheet bursarySheet=workBook.getSheet("bursary");
		PoiUtils.fillExportData(bursarySheet, bursarys, bursarySettings);
		return bursarySheet;
	}
	
	/**
	 * Called with all entries for export and with null for the template. The sheet name matches
	 * the one importBursaries reads back.
	 */
	private Workbook buildBursaryWorkbook(List<Bursary> bursarys,String xlsVersion) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Workbook workBook=PoiUtils.createWorkbook(xlsVersion);
		Sheet bursarySheet=workBook.createSheet("bursary");
		List<ExcelColumn> bursarySettings=new ExcelColumnProvider().getBursarySettings();
		fillBursarySheet(workBook, bursarySettings, bursarys);
		workBook.setActiveSheet(workBook.getSheetIndex(bursarySheet));
		return workBook;
	}

	@Override
	public Workbook exportBursaries(String xlsVersion)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		Workbook workBook=buildBursaryWorkbook(bursaryDao.getAll(),xlsVersion);
		return workBook;
	}

	@Override
	public Workbook exportTemplate(String xlsVersion) throws IOException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		Workbook workBook=buildBursaryWorkbook(null,xlsVersion);
		return workBook;
	}

	@Override
	public Bursary getByItem(String item) {
		return bursaryDao.findByItem(item);
	}

}
