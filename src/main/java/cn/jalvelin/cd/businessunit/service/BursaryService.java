/*
 * Manages a tree of bursary records whose generated item codes append a two-digit sequence to the
 * parent's item. The add, income and expense saves and new rows from import go through
 * saveBursary, which fills a blank item from getBursaryCode before the superclass unique check.
 * Records found by fixed item codes serve as parents for the income, expense and cash/bank lists
 * and saves. Records flagged sys are refused by updateBursary and removeAll. Import reads the
 * "bursary" sheet, updating records matched by name and saving new ones under the parent given by
 * item; export writes that sheet.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.BursaryDao;
import cn.jalvelin.cd.domain.base.Bursary;
import cn.jalvelin.cd.e.transform.ImportColumn;
import cn.jalvelin.cd.e.transform.TemplateColumns;
import cn.jalvelin.cd.d.base.TreeService;
import cn.jalvelin.cd.util.PinyinUtil;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.poi.ExcelUtil;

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

/**
 * 资金服务
 */
@Service("bursaryService")
public class BursaryService extends TreeService<Bursary> implements cn.jalvelin.cd.d.service.BursaryDao {
	private BursaryDao bursaryDao;

	@Resource
	public void setBursaryDao(BursaryDao bursaryDao) {
		this.bursaryDao = bursaryDao;
	}

	@Override
	public GenericDao<Bursary> getCardOptions() {
		return this.bursaryDao;
	}

	/**
	 * Throws pss.exception.exist on any positive duplicate count, then calls the superclass
	 * checkLogic; super avoids looping through the override below.
	 */
	protected void validateUnique(Bursary t) {

		Long existRecord = bursaryDao.countDuplicate(t);
		if (existRecord > 0) {
			throw new MessageException("pss.exception.exist", "pss.bursary");
		}
		super.checkLogic(t);

	}

	/**
	 * The stored record is loaded so its sys flag is checked before the duplicate check and the
	 * superclass merge.
	 */
	protected Bursary updateBursary(Bursary t) {
		// 从数据库读取一条记录
		Bursary dbRecord = bursaryDao.findById(t.getId());
		if (dbRecord.isSys()) {
			throw new MessageException("pss.exception.cannotedit",
					"pss.bursary");
		}
		Long existRecord = bursaryDao.countDuplicate(t);
		checkDuplicate(existRecord, "pss.bursary");
		return (Bursary) super.mergeWithDbRecord(t);
	}

	/**
	 * Every id is checked before any delete, so one sys record blocks the whole batch; ids with no
	 * record pass through.
	 */
	@Override
	public Boolean removeAll(Serializable... ids) {
		for (Serializable id : ids) {
			Bursary bursary = (Bursary) getById(id);
			if (bursary != null && bursary.isSys()) {
				throw new MessageException("pss.exception.cannotdelete",
						"pss.bursary");
			}
		}
		return super.removeAll(ids);
	}

	/**
	 * A null, empty or whitespace item is generated under the record loaded by pid, or set to ""
	 * when pid is null. super.checkUnique is used because the override below calls this method.
	 */
	public Boolean saveBursary(Bursary t, Serializable pid) {
		if (StringUtils.isBlank(t.getItem())) {
			t.setItem(getBursaryCode(null == pid ? null : bursaryDao
					.findById(pid)));
		}
		return super.checkUnique(t, pid);
	}
	
	/**
	 * Children of the "6051" record, with false as the listing flag where the cash and bank lookup
	 * passes true.
	 */
	@Override
	public List<Bursary> getOtherIncomeItems() {
		Bursary otherInCome = bursaryDao.findByItem("6051");
		return bursaryDao.listByStatus(otherInCome.getId(), false);
	}
	
	@Override
	public List<Bursary> getOtherExpenseItems() {
		Bursary otherInCome = bursaryDao.findByItem("6402");
		return bursaryDao.listByStatus(otherInCome.getId(), false);
	}
	
	@Override
	public List<Bursary> getCashAndBankAccounts() {
		Bursary cash = bursaryDao.findByItem("1001");
		List<Bursary> cashes = listByStatus(cash.getId(), true);
		Bursary bankAccount = bursaryDao.findByItem("1002");
		List<Bursary> bankAccounts = bursaryDao.listByStatus(bankAccount.getId(), true);
		// Cash entries come first, then bank accounts.
		cashes.addAll(bankAccounts);
		
		return cashes;
	}

	/**
	 * Saves the record as a child of the "6051" record, so a blank item becomes the next code
	 * under it.
	 */
	@Override
	public void saveOtherIncome(Bursary otherInBursary) {
		validateUnique(otherInBursary);
		Bursary otherInCome = bursaryDao.findByItem("6051");
		saveBursary(otherInBursary, otherInCome.getId());
		
	}

	/**
	 * Same as saveOtherIncome, under the "6402" record.
	 */
	@Override
	public void saveOtherExpense(Bursary otherOutBursary) {
		validateUnique(otherOutBursary);
		Bursary otherOutCome = bursaryDao.findByItem("6402");
		saveBursary(otherOutBursary, otherOutCome.getId());
		
	}
	
	/**
	 * Cuts the parent's item off the last child's item, adds one and appends it padded to two
	 * digits. Parent "1002" with last child "100203" gives "100204"; with no child, "100201";
	 * suffix "99" gives "1002100". A blank suffix counts as 0, and a null parent yields "".
	 */
	@Override
	public String getBursaryCode(Bursary parentBursary) {
		if (parentBursary != null) {
			Bursary lastChild = (Bursary) bursaryDao.findLastChild(parentBursary);
			if (lastChild == null) {
				return (parentBursary.getItem() == null ? "" : parentBursary
						.getItem())
						+ String.format("%02d", 1);
			}
			String lastItemString = lastChild.getItem().substring(
					parentBursary.getItem().length());
			if (StringUtils.isBlank(lastItemString)) {
				lastItemString = "0";
			}
			Integer newItemValue = Integer.valueOf(lastItemString) + 1;
			return (parentBursary.getItem() == null ? "" : parentBursary
					.getItem()) + String.format("%02d", newItemValue);
		}
		return "";

	}

	
	/**
	 * Reads xlsx only, through XSSFWorkbook, and closes it in finally even when a row throws. The
	 * first row is the header and only loads the column settings.
	 */
	@Override
	public Map<String, Object> importBursary(FileInputStream fis)
			throws IOException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {

		Map<String, Object> counts = new HashMap<String, Object>();
		Integer updateCount = 0;
		Integer saveCount = 0;
		XSSFWorkbook workBook = new XSSFWorkbook(fis);
		XSSFSheet bursarySheet = workBook.getSheet("bursary");
		List<ImportColumn>transSettings=null;
		List<String>pys = new ArrayList<String>();
		try {
		if (null != bursarySheet) {
			Iterator<Row> rowIterator = bursarySheet.rowIterator();

			boolean title = true;
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				Bursary bursary = null;
				Bursary p =null;
				if (title) {
					transSettings=new TemplateColumns().getBursaryColumns();
					// 跳过标题行
					title = !title;
					continue;
				}
				bursary = new Bursary();
				for (int i = 0; i < row.getLastCellNum(); i++) {
					Cell cell = row.getCell(i);

					ImportColumn transformSetting = transSettings.get(i);
					String propertyName = transformSetting.getPropertyName();
					// Any column whose property name starts with "p" holds a parent item, looked
					// up into p; other non-empty cells are set on the new record by BeanUtils,
					// which converts the value.
					if (!propertyName.startsWith("p")) {
						Object cellValue = ExcelUtil.readCellValue(cell, null);
						if (null != cellValue) {
							BeanUtils.setProperty(bursary, propertyName,
									cellValue);
						}
					}else{
						Object cellValue = ExcelUtil.readCellValue(cell, null);
						p = null == cellValue ? null : bursaryDao.findByItem(cellValue.toString());
					}

				}
				Bursary dbRecord = bursaryDao
						.findByName(bursary.getName());
				// On a name match, only non-association properties the row supplied are copied, so
				// blank cells keep stored values.
				if (null != dbRecord) {
					String oldItem = dbRecord.getItem();
					for (ImportColumn transformSetting : transSettings) {
						String propertyName = transformSetting.getPropertyName();
						if (true != transformSetting.getAsso()
								&& null != BeanUtils.getProperty(bursary, propertyName)) {
							BeanUtils.copyProperty(dbRecord, propertyName,
									BeanUtils.getProperty(bursary, propertyName));
						}
					}
					// When the stored item differs from a given imported one, it is regenerated
					// under the parent. With no parent, getBursaryCode returns "".
					if (null!=oldItem && null!=bursary.getItem()){
						if (!oldItem.equals(bursary.getItem())) {
							String item = getBursaryCode(p);
							dbRecord.setItem(item);
						}
					}
					// Written through the DAO directly, so updateBursary's sys and duplicate
					// checks do not run on this path.
					bursaryDao.update(dbRecord);
					updateCount++;
				} else {
					// For a new row an item is generated here only when none was given and a
					// parent was found; saveBursary then handles a still-blank item with the
					// parent id or null.
					String item=bursary.getItem();
					if(null==item&&p!=null){
						item = getBursaryCode(p);
						bursary.setItem(item);
					}
					bursary.setPy(PinyinUtil.toPinyin(bursary
							.getName()));
					if(null!=p){
						saveBursary(bursary, p.getId());
					}else{
						saveBursary(bursary, null);
					}
					
					saveCount++;

				}
				if (!PinyinUtil.canConvert(bursary.getName())) {
					pys.add(bursary.getName());
				}

			}

		}
		} finally {
			workBook.close();
		}
		counts.put("pyStr", pys);
		counts.put("saveCount", saveCount + "");
		counts.put("updateCount", updateCount + "");
		return counts;
	}

	/**
	 * Looks up the "bursary" sheet made by buildWorkbook and leaves writing to
	 * ExcelUtil.writeRecords, which gets null from exportTemplate.
	 */
	private Sheet fillBursarySheet(Workbook workBook,
			List<ImportColumn> bursarySettings, List<Bursary> bursarys) {
		Sheet bursarySheet = workBook.getSheet("bursary");

		ExcelUtil.writeRecords(bursarySheet, bursarys, bursarySettings);

		return bursarySheet;
	}

	private Workbook buildWorkbook(List<Bursary> bursarys,
			String xlsVersion) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		Workbook workBook = ExcelUtil.createWorkbook(xlsVersion);

		// 创建资金表
		Sheet bursarySheet = workBook.createSheet("bursary");

		// 获得资金表的columns
		List<ImportColumn> bursarySettings = new TemplateColumns()
				.getBursaryColumns();

		// 创建资金数据
		fillBursarySheet(workBook, bursarySettings, bursarys);

		workBook.setActiveSheet(workBook.getSheetIndex(bursarySheet));
		return workBook;

	}

	@Override
	public Workbook exportData(String xlsVersion)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		Workbook workBook = buildWorkbook(bursaryDao.getAll(), xlsVersion);
		return workBook;
	}
	
	@Override
	public Workbook exportTemplate(String xlsVersion) throws IOException, IllegalAccessException,InvocationTargetException,NoSuchMethodException  {
		Workbook workBook =buildWorkbook(null, xlsVersion);
		
		return workBook;
	}

	/**
	 * Both superclass hooks are routed here: checkLogic to validateUnique and mergeWithDbRecord to
	 * updateBursary.
	 */
	@Override
	protected void checkLogic(Bursary t) {
		validateUnique(t);
	}

	@Override
	protected Bursary mergeWithDbRecord(Bursary t) {
		return updateBursary(t);
	}

	public Bursary findByItem(String item) {
		return bursaryDao.findByItem(item);
	}

	@Override
	public Bursary findByName2(String bursaryName) {
		return bursaryDao.findByName(bursaryName);
	}

	/**
	 * Adding a node goes through saveBursary, so item generation always applies.
	 */
	@Override
	public Boolean checkUnique(Bursary t, Serializable pid) {
		return saveBursary(t,pid);
	}

}
