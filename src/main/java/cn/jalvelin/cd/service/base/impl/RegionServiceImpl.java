/*
 * Manages a region tree with generated hierarchical codes, plus spreadsheet import and export.
 * save() gives each new region a code made from its parent's code and a three-digit counter.
 * Duplicate checks run in the insert and update hooks. Import reads a "region" sheet and updates a
 * region when exactly one stored region has the imported code; otherwise it saves a new one.
 * Export and the blank template share buildWorkbook, which writes a header and rows from the same
 * transform settings.
 */
package cn.jalvelin.cd.service.base.impl;

import cn.jalvelin.cd.do_.do_.RegionDao;
import cn.jalvelin.cd.do_.IBaseDao;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.int_.if_.TransformSetting;
import cn.jalvelin.cd.int_.if_.TransformSettingFactory;
import cn.jalvelin.cd.service.base.IRegionService;
import cn.jalvelin.cd.service.impl.NestedTreeServiceImpl;
import cn.jalvelin.cd.util.PinyinUtil;
import cn.jalvelin.cd.util.int_.BusinessException;
import cn.jalvelin.cd.util.poi.PoiUtil;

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
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

@Service("regionService")
public class RegionServiceImpl extends NestedTreeServiceImpl<Region>
		implements
			IRegionService {

	private RegionDao regionDao;

	@Resource(name = "regionDao")
	public void setRegionDao(RegionDao regionDao) {
		this.regionDao = regionDao;
	}

	@Override
	public IBaseDao<Region> getBaseDao() {
		return regionDao;
	}

	@Override
	public Boolean save(Region t, Serializable pid) {
		// A null pid files the region as a root; the generated code overwrites any item already on
		// t.
		t.setItem(generateItem(pid == null ? null : regionDao.getById(pid)));
		return super.save(t, pid);
	}

	@Override
	protected Boolean beforeInsert(Region t) {
		if (regionDao.countDuplicate(t) > 0) {
			throw new BusinessException("pss.exception.exist",
					new String[]{"pss.region"});
		}
		return super.beforeInsert(t);
	}

	@Override
	protected Boolean beforeUpdate(Region t) {
		Long existRecord = regionDao.countDuplicate(t);
		checkDuplicate(existRecord, "pss.region");
		return super.beforeUpdate(t);
	}

	@Override
	protected boolean isNameChanged(Region t, Region dbRecord) {
		return !t.getName().equals(dbRecord.getName());
	}

	@Override
	public String generateItem(Region parentRegion) {
		if (parentRegion != null) {
			// 自动生成item
			parentRegion = regionDao.getById(parentRegion
					.getId());
			Region lastChild = (Region) regionDao
					.findLastChild(parentRegion);
			if (lastChild == null) {

				// First child of parent "1" becomes "1001".
				return parentRegion.getItem()
						+ String.format("%03d", 1);
			} else {
				// Parent "1" with last child "1007" leaves suffix "007", which becomes 8 and gives
				// "1008"; a blank suffix restarts counting at "001".
				String lastItemString = lastChild.getItem().substring(
						parentRegion.getItem().length());
				if (StringUtils.isBlank(lastItemString)) {
					lastItemString = "0";
				}
				Integer newItemValue = Integer.valueOf(lastItemString) + 1;
				return parentRegion.getItem()
						+ String.format("%03d", newItemValue);
			}
		} else {
			if (regionDao.countRoots(null) == 0) {
				// Only the very first root gets "1"; later roots get a null item.
				return "1";
			}
		}
		return null;
	}

	@Override
	public List<Integer> importFromXlsx(FileInputStream fis)
			throws IOException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// The result holds saveCount at index 0 and updateCount at index 1; a workbook without a
		// "region" sheet yields [0, 0].
		List<Integer> count = new ArrayList<Integer>();// 0 saveCount ,1
		// updateCount
		Integer updateCount = 0;
		Integer saveCount = 0;

		XSSFWorkbook workBook = new XSSFWorkbook(fis);

		XSSFSheet regionSheet = workBook.getSheet("region");
		List<TransformSetting> regionSettings = null;
		if (null != regionSheet) {
			Iterator<Row> rowIterator = regionSheet.rowIterator();
			boolean title = true;
			for (; rowIterator.hasNext();) {
				Row row = rowIterator.next();
				Region region = null;
				Region p = null;
				// The first row is the header: it is skipped and only triggers loading the column
				// settings, which every later row uses by index.
				if (title) {
					regionSettings = new TransformSettingFactory()
							.createSettings();
					title = !title;
					continue;
				} else {
					region = new Region();
				}
				// 处理数据

				for (int i = 0; i < row.getLastCellNum(); i++) {
					Cell cell = row.getCell(i);
					// Cell position i maps to setting i, so a row with more cells than there are
					// settings fails here.
					TransformSetting transformSetting = regionSettings
							.get(i);
					String propertyName = transformSetting.getPropertyName();
					// Any property whose name starts with "p" is treated as a parent code and used
					// to look up the parent rather than being set on the region; when several
					// regions share that code, the first is taken.
					if (!propertyName.startsWith("p")) {
						Object cellValue = PoiUtil.getCellValue(cell, null);
						if (null != cellValue) {
							BeanUtils.setProperty(region, propertyName,
									cellValue);
						}
					} else {
						Object cellValue = PoiUtil.getCellValue(cell, null);
						if (null != cellValue
								&& regionDao.findByItem(cellValue.toString())
										.size() > 0) {
							p = regionDao.findByItem(cellValue.toString())
									.get(0);
						}

					}
				}

				// The lookup uses the code read from the file; zero or several matches both lead
				// to a new insert.
				List<Region> sames = regionDao.findByItem(region.getItem());
				List<TransformSetting> regionSettings2 = new TransformSettingFactory()
						.createSettings();
				if (sames != null && sames.size() == 1) {
					Region newRecord = sames.get(0);
					for (TransformSetting transformSetting : regionSettings2) {
						String propertyName = transformSetting.getPropertyName();
						// Settings marked ignore are left untouched on the stored record; the rest
						// are copied over as strings.
						if (true != transformSetting.getIgnore())
							BeanUtils.copyProperty(newRecord, propertyName,
									BeanUtils.getProperty(region, propertyName));
					}

					regionDao.update(newRecord);
					updateCount++;
				} else {
					// The pinyin is filled in only for new regions, and save() then replaces the
					// imported code with a generated one.
					region.setPy(PinyinUtil.toPinyin(region.getName()));
					// 处理p
					if (null != p) {
						save(region, p.getId());
					} else {
						save(region, null);
					}
					saveCount++;
				}

			}
		}
		count.add(saveCount);
		count.add(updateCount);
		return count;
	}

	/**
	 * Writes the region rows into the workbook's existing "region" sheet, so buildWorkbook must
	 * create that sheet first.
	 */
	private XSSFSheet fillRegionSheet(XSSFWorkbook workBook,
			List<TransformSetting> regionSettings, List<Region> regions) {
		XSSFSheet regionSheet = workBook.getSheet("region");
		PoiUtil.writeData(regionSheet, regions, regionSettings);
		return regionSheet;
	}

	private XSSFWorkbook buildWorkbook(List<Region> regions)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		XSSFWorkbook workBook = new XSSFWorkbook();
		// The header is written before the rows, and the sheet is made active so the file opens on
		// it.
		XSSFSheet regionSheet = workBook.createSheet("region");
		List<TransformSetting> regionSettings = new TransformSettingFactory()
				.createSettings();
		PoiUtil.writeHeader(regionSheet, regionSettings);
		fillRegionSheet(workBook, regionSettings, regions);
		workBook.setActiveSheet(workBook.getSheetIndex(regionSheet));
		return workBook;
	}

	@Override
	public XSSFWorkbook exportRegions() throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		XSSFWorkbook workBook = buildWorkbook(regionDao.getAll());
		return workBook;
	}

	@Override
	public XSSFWorkbook getImportTemplate() throws IOException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// A null list yields the header-only import template.
		XSSFWorkbook workBook = buildWorkbook(null);
		return workBook;
	}

	@Override
	public Region findByName(String name) {
		// When several regions share the name, the first one the DAO returns is used.
		List<Region> regions=regionDao.findAllByName(name);
		if (null!=regions&&regions.size()>0) {
			return regions.get(0);
		}
		return null;
	}

}
