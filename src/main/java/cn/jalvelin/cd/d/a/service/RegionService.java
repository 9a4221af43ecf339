/*
 * Manages the region tree, where each region's item code is its parent's code followed by a
 * three-digit sequence number. The code is generated on every saveNode call before the inherited
 * tree save runs. The validate and canUpdate hooks, overridden from the base class, reject
 * duplicate regions. Spreadsheet import reads the "region" sheet. It updates a stored region when
 * exactly one has the same item code; otherwise it saves a new node under the parent named in the
 * row. Export and template writing share createRegionWorkbook.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.RegionDao;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.excel.setting.ExcelColumn;
import cn.jalvelin.cd.excel.setting.ExcelColumnProvider;
import cn.jalvelin.cd.service.impl2.AbstractTreeService;
import cn.jalvelin.cd.util.PinyinUtils;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.model.Entity;
import cn.jalvelin.cd.util.poi.PoiUtils;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.stereotype.Service;

@Service(value = "regionService")
public class RegionService extends AbstractTreeService implements
		cn.jalvelin.cd.service.base.RegionService {
	private RegionDao regionDao;

	@Resource(name = "regionDao")
	public void setRegionDao(RegionDao regionDao) {
		this.regionDao = regionDao;
	}

	@Override
	public GenericDao<Region> getDao() {
		return regionDao;
	}

	/**
	 * The item is overwritten on every save, so any item set by the caller or read from a
	 * spreadsheet is replaced; a null pid asks for a top-level code.
	 */
	public Boolean saveNode(Region t, Serializable pid) {
		t.setItem(generateItemCode(pid == null ? null : regionDao.getById(pid)));
		return super.saveNode(t, pid);
	}
	
	/**
	 * Insert check reached through validate: any duplicate counted by the DAO aborts with a
	 * BusinessException before the base validation runs.
	 */
	protected Boolean insertRegion(Region t) {
		if (regionDao.countDuplicates(t) > 0) {
			throw new BusinessException("pss.exception.exist", "pss.region");
		}
		return super.validate(t);
	}

	/**
	 * Update counterpart: the duplicate count is handed to assertNotExist, then the base canUpdate
	 * check decides.
	 */
	protected Boolean updateRegion(Region t) {
		Long existRecord = regionDao.countDuplicates(t);
		assertNotExist(existRecord, "pss.region");
		return super.canUpdate(t);
	}
	
	protected boolean isNameChanged(Region t, Region dbRecord) {
		return t.getName().equals(dbRecord.getName()) == false;
	}

	/**
	 * Worked examples: parent "1" with no children gives "1001"; if its last child is "1003", the
	 * suffix "003" parses to 3 and the result is "1004". With no parent, only an empty table gets
	 * "1"; once regions exist, a top-level region gets a null item.
	 */
	@Override
	public String generateItemCode(Region parentRegion) {
		// 取上一级编号，后面追加三位编号，不足三位在前面补零
		// 若没有上级则为顶级
		if (parentRegion != null) {
			// The stored parent is reloaded by id, and its item becomes the prefix.
			Region region = regionDao.getById(parentRegion.getId());
			Region lastChild = (Region) regionDao.findLastChild(region);
			if (lastChild == null) {
				return region.getItem() + String.format("%03d", 1);
			} else {
				// Strips the parent prefix; a child whose item equals the parent's leaves a blank
				// suffix, which is treated as 0, so "001" is appended.
				String lastItemString = lastChild.getItem().substring(
						region.getItem().length());
				if (StringUtils.isBlank(lastItemString)) {
					lastItemString = "0";
				}
				Integer newItemValue = Integer.valueOf(lastItemString) + 1;
				return region.getItem() + String.format("%03d", newItemValue);
			}
		} else {
			if (regionDao.countByQuery((ObjectQuery) null) == 0) {
				// 第一个地区记录
				return "1";
			} else {
				return null;
			}
		}
	}

	@Override
	public List<Integer> importRegions(FileInputStream fis) throws IOException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, InvalidFormatException {
		// The result is [saveCount, updateCount] in that order; a workbook without a "region"
		// sheet yields [0, 0].
		List<Integer> count = new ArrayList<                  Integer>();	
		Integer updateCount = 0;
		Integer saveCount = 0;
		Workbook workBook = WorkbookFactory.create(fis);
		Sheet regionSheet = workBook.getSheet("region"); // TODO 印入国际化

		List<ExcelColumn> transSettings = null;
		Region region = null;
		if (null != regionSheet) {
			Iterator<Row> rowIterator = regionSheet.rowIterator();
			Boolean title = true;
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				// Reset for each row so that a parent found on one row never carries over to the
				// next.
				Region parentRegion = null;
				// The first row returned is the title; it only loads the column settings, which
				// map cell index i to column i for every later row.
				if (title) {
					transSettings = new ExcelColumnProvider().getRegionColumns();
					title = !title;
				} else {
					region = new Region();
					for (int i = 0; i < row.getLastCellNum(); i++) {
						Cell cell = row.getCell(i);
						ExcelColumn transformSetting = transSettings.get(i);
						String propertyName = transformSetting
								.getPropertyName();
						// A property name starting with "p" marks the parent item-code column; the
						// parent is the first region with that item and stays null when none
						// matches.
						if (propertyName.startsWith("p")) {
							// 父地区编号提取
							Object cellValue = PoiUtils.getCellValue(cell,
									null);
							if (null != cellValue
									&& regionDao.findByItem(cellValue.toString())
									.size() > 0) {
								parentRegion = (Region) regionDao.findByItem(
										cellValue.toString()).get(0);
							}

						} else {
							Object cellValue = PoiUtils.getCellValue(cell,
									null);
							if (null != cellValue) {
								BeanUtils.setProperty(region, propertyName,
										cellValue);
							}
						}
					}
					List<Region> sames = regionDao.findByItem(region.getItem());
					List<ExcelColumn> regionSettings = new ExcelColumnProvider()
							.getRegionColumns();
					// Exactly one stored region with the same item means update; zero or several
					// matches fall through to creating a new node.
					if (sames != null && sames.size() == 1) {
						Region dbRecord = sames.get(0);
						// copy the imported values onto the stored record
						for (ExcelColumn transformSetting : regionSettings) {
							String propertyName = transformSetting
									.getPropertyName();
							// Association columns are skipped, so only plain properties are copied
							// onto the stored region.
							if (true != transformSetting.getAssociation()) {
								BeanUtils.copyProperty(dbRecord, propertyName,
										BeanUtils.getProperty(region,
												propertyName));
							}
						}
						regionDao.update(dbRecord);
						updateCount++;
					} else {
					    // A new region gets its py value from its name; saveNode then assigns a
					    // fresh item code under the parent, or a top-level code when no parent was
					    // found.
					    region.setPy(PinyinUtils.toPinyin(region.getName()));
					    if (null != parentRegion) {
                            saveNode(region, parentRegion.getId());
                        } else
                            saveNode(region, null);
						saveCount++;
					}
				}
			}
		}
		count.add(saveCount);
		count.add(updateCount);
		return count;

	}

	private Sheet fillRegionSheet(Workbook workBook,
			List<ExcelColumn> regionSettings, List<Region> regions) {
		// The sheet is looked up by name, so createRegionWorkbook must create "region" before
		// calling this.
		Sheet regionSheet = workBook.getSheet("region");
		PoiUtils.fillRows(regionSheet, regions, regionSettings);
		return regionSheet;
	}

	private Workbook createRegionWorkbook(List<Region> regions, String xlsVersion)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		Workbook workBook;
		workBook = PoiUtils.createWorkbook(xlsVersion);
		Sheet regionSheet = workBook.createSheet("region");
		List<ExcelColumn> regionSettings = new ExcelColumnProvider()
				.getRegionColumns();
		fillRegionSheet(workBook, regionSettings, regions);
		workBook.setActiveSheet(workBook.getSheetIndex(regionSheet));
		return workBook;
	}

	@Override
	public Workbook exportRegions(String xlsVersion)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		Workbook workBook = createRegionWorkbook(regionDao.getAll(),
				xlsVersion);
		return workBook;
	}

	@Override
	public Workbook exportTemplate(String xlsVersion) throws IOException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// The template uses the same sheet layout but passes null instead of a region list to
		// fillRows.
		Workbook workBook = createRegionWorkbook(null, xlsVersion);
		return workBook;
	}

	@Override
	public Region findByName(String name) {
		// Returns the first region with the name, or null when there is none.
		List<Region> regions = regionDao.findByName(name);
        if (null != regions && regions.size() > 0) {
			return regions.get(0);
		}
		return null;
	}

	@Override
	public Boolean saveNode(Entity e, Serializable serializable) {
		// The cast makes the call resolve to saveNode(Region, Serializable), so this overload also
		// ends in the item-code assignment.
		return saveNode((Region)e, serializable);
	}

	@Override
	public Boolean saveNode(Object o, Serializable serializable) {
		return saveNode((Region)o, serializable);
	}

	@Override
	protected boolean isNameChanged(Object t, Object dbRecord) {
		return isNameChanged((Region)t, (Region)dbRecord);
	}

	@Override
	protected Boolean canUpdate(Object o) {
		// Base-class update hook, routed to the region duplicate check.
		return updateRegion((Region)o);
	}

	@Override
	protected Boolean validate(Object o) {
		// Base-class insert hook, routed to the region duplicate check.
		return insertRegion((Region)o);
	}

}
