/*
 * Service for a tree of regions built on TreeService, where each region carries a hierarchical
 * code in its item field. checkUnique derives that code from the parent through getRegionCode
 * before the inherited checks run, and the save and merge hooks reject duplicates reported by the
 * DAO. importRegions reads a sheet named region and, for each row, either updates the single
 * stored record with the same code or passes the row through checkUnique under its parent. The
 * export methods build a workbook with that sheet, filled either from all records or from none.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.e.transform.ImportColumn;
import cn.jalvelin.cd.e.transform.TemplateColumns;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.RegionDao;
import cn.jalvelin.cd.d.base.TreeService;
import cn.jalvelin.cd.util.PinyinUtil;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.poi.ExcelUtil;
import cn.jalvelin.cd.util.query.HqlQuery;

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

/**
 * 区域分类业务实现类。
 */
@Service("regionService")
public class RegionServiceImpl
        extends TreeService<Region>
        implements cn.jalvelin.cd.d.service.RegionDao {
    private RegionDao regionDao; // 数据库层

    @Resource(name = "regionDao")
    public void setRegionDao(RegionDao regionDao) {
        this.regionDao = regionDao;
    } // 配置dao层

    @Override
    public GenericDao<Region> getCardOptions() {
        return regionDao;
    } // 重写父类方法

    @Override
    public Boolean checkUnique(final Region t1, final Serializable pid) {
        // 获取上级分类
        Region pr = null == pid ? null : regionDao.findById(pid);
        // 获取区域编码值
        t1.setItem(getRegionCode(pr));
        return super.checkUnique(t1, pid);
    }

    @Override
    protected void checkLogic(Region t1) {
        // A count above zero stops the save with the region's name in the message, before the
        // parent checks run.
        Long existRecord = regionDao.countDuplicate(t1);
        if (existRecord > 0) {
            throw new MessageException("pss.exception.exist", t1.getName());
        }
        // 保存业务数据之前对业务数据进行处理
        super.checkLogic(t1);
    }

    @Override
    protected Region mergeWithDbRecord(Region t1) {
        // 判断更新的数据是否跟数据库中已存在
        Long existRecord = regionDao.countDuplicate(t1);
        // The count and the region message key go to the inherited checkDuplicate before the
        // parent merge runs.
        checkDuplicate(existRecord, "pss.region"); // 判断数据冲突
        return super.mergeWithDbRecord(t1);
    }

    /**
     * 获取当前分类的编码,编码规则：上级编码+当前级别最大值+1。
     *
     * @return 当前分类的编码
     */
    @Override
    public String getRegionCode(Region parentRegion) {
        // 判断需要添加的是否是顶层分类
        if (null != parentRegion) {
            // 保证parentRegion是持久化对象
            parentRegion = regionDao.findById(parentRegion.getId());
            // 获取同级分类的最大id
            Region lasted = (Region) regionDao.findLastChild(
                    parentRegion);
            // With no children yet, the code is the parent code plus "001", so parent "1" gives
            // "1001".
            if (lasted == null) { // 当前下层分类没有分类
                // 上级分类的编码+当前级别的最大编码,刚好是字符串拼接的原理
                return parentRegion.getItem() + String.format(
                        "%03d", 1);
            }
            // The suffix is whatever follows the parent code in the last child's item. With parent
            // "1" and last child "1007", the suffix "007" becomes 8 and the code "1008". A blank
            // suffix counts as 0. %03d is only a minimum width, so suffix 1000 widens the code.
            String lastItem = lasted.getItem().
                    substring(parentRegion.getItem().length()); // 获取数值
            if (StringUtils.isBlank(lastItem)) lastItem = "0";
            Integer maxItem = Integer.valueOf(lastItem) + 1;
            String item = parentRegion.getItem() + String.format(
                    "%03d", maxItem);
            // 跳过已经存在的编码
            while (regionDao.countByNamedParam("select count(*) from Region where item = :item", "item", item) > 0L) {
                // Each code already used anywhere in the table moves the suffix up by one, so a
                // taken "1008" yields "1009".
                maxItem++;
                item = parentRegion.getItem() + String.format(
                        "%03d", maxItem); // 当前下层分类最大的编码+1
            }
            return item;
        }
        // Top-level case: "1" is returned only when countByQuery with a null query returns zero;
        // otherwise null comes back, so later roots get no code here.
        long rc = regionDao.countByQuery((HqlQuery) null);
        if (rc == 0) {
            return "1"; // 设置初始值
        } else {
            return null;
        }

    }

    /**
     * 导入区域数据。
     *
     * @param excelStream excel输入流
     * @return 保存与更新数量
     */
    @Override
    public List<Integer> importRegions(FileInputStream excelStream) throws IOException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException, InvalidFormatException {
        // The result holds saved rows first and updated rows second. A workbook without a region
        // sheet gives [0, 0].
        List<Integer> count = new ArrayList<Integer>();
        Integer updateCount = 0;
        Integer saveCount = 0;
        Workbook workBook = WorkbookFactory.create(excelStream); // 创建工作本

        // 读取Region数据
        Sheet regionSheet = workBook.getSheet("region"); // 区域
        if (null != regionSheet) {
            List<ImportColumn> transSettings = null;
            Iterator<Row> rowIterator = regionSheet.rowIterator();
            boolean title = true;
            while (rowIterator.hasNext()) { // 不包括标题
                Row row = rowIterator.next();
                Region region = null;
                Region p = null;
                // The first row is the title and is skipped, and the column settings are loaded
                // there. Cell i of each later row maps to setting i, so a row with more cells than
                // settings throws.
                if (title) {
                    transSettings = new TemplateColumns().getRegionColumns();
                    title = !title;
                    continue;
                }
                region = new Region();
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    Cell cell = row.getCell(i);
                    ImportColumn transformSetting = transSettings.get(i);
                    String propertyName = transformSetting.getPropertyName();
                    // Any property starting with p is treated as a parent reference and is not set
                    // on the region. Its cell value is looked up as an item code, and the first
                    // match becomes the parent. Null cells leave properties untouched.
                    if (!propertyName.startsWith("p")) {
                        Object cellValue = ExcelUtil.readCellValue(cell, (Integer) null);
                        if (null != cellValue) {
                            BeanUtils.setProperty(region, propertyName, cellValue);
                        }
                    } else {
                        Object cellValue = ExcelUtil.readCellValue(cell, (Integer) null);
                        if (null != cellValue && regionDao.findByItem(cellValue.toString()).size() > 0) {
                            p = regionDao.findByItem(cellValue.toString()).get(0);
                        }
                    }
                }
                // An imported code shared by exactly one stored region updates that region. No
                // match, or several matches, sends the row down the new-region branch.
                List<Region> sames = regionDao.findByItem(region.getItem());
                List<ImportColumn> regionSettings = new TemplateColumns().getRegionColumns();
                if (sames != null && sames.size() == 1) { // 有且仅有一个
                    Region dbRecord = sames.get(0); // 数据库中的记录
                    for (ImportColumn transformSetting : regionSettings) { // 忽略所有关联关系
                        String propertyName = transformSetting.getPropertyName(); // 属性名称
                        // Association columns are skipped, so only plain values are copied from
                        // the row onto the stored record, read as strings through BeanUtils.
                        if (true != transformSetting.getAsso()) { // 判断是否是关联实体
                            // 复制数据到数据库记录中
                            BeanUtils.copyProperty(dbRecord, propertyName,
                                    BeanUtils.getProperty(region, propertyName));
                        }
                    }
                    regionDao.update(dbRecord); // 跟新数据库的其它数据
                    updateCount++;
                } else {
                    // checkUnique replaces the imported item with a generated code under the
                    // found parent, or as a root when none was found.
                    region.setPy(PinyinUtil.toPinyin(region.getName())); // 拼音码
                    // 保存区域数据到数据库
                    if (null != p) {
                        this.checkUnique(region, p.getId());
                    } else {
                        this.checkUnique(region, null);
                    }
                    saveCount++;
                }
            }
        }
        count.add(saveCount);
        count.add(updateCount);
        return count;
    }

    private Sheet fillRegionSheet(Workbook workBook,
                                  List<ImportColumn> regionSettings,
                                  List<Region> regions) {
        // The sheet is fetched by name, so createWorkbook must create it first.
        Sheet regionSheet = workBook.getSheet("region");
        ExcelUtil.writeRecords(regionSheet, regions, regionSettings);
        return regionSheet;
    }

    private Workbook createWorkbook(List<Region> regions, String xlsVersion) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // 根据版本号xlsVersion创建workbook
        Workbook workBook = ExcelUtil.createWorkbook(xlsVersion);
        // 创建Region表
        Sheet regionSheet = workBook.createSheet("region"); // 区域
        // 获取Region表的列设置
        List<ImportColumn> regionSettings = new TemplateColumns().getRegionColumns();
        // 写入excel数据
        fillRegionSheet(workBook, regionSettings, regions);
        // Marks the region sheet as the active sheet of the workbook.
        workBook.setActiveSheet(workBook.getSheetIndex(regionSheet));
        return workBook;
    }

    /**
     * 导出全部区域数据。
     *
     * @return 带数据的workbook
     */
    @Override
    public Workbook exportRegions(String xlsVersion) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Workbook workBook = this.createWorkbook(regionDao.getAll(), xlsVersion);
        return workBook;
    }

    @Override
    public Workbook exportRegionTemplate(String xlsVersion) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Same layout as the export, but null is passed in place of a region list.
        Workbook workBook = this.createWorkbook(null, xlsVersion);
        return workBook;
    }

    @Override
    public Region findByName3(String name) {
        // Returns the first region with the name, or null when the list is null or empty.
        List<Region> regions = regionDao.findByName(name);
        if (null != regions && regions.size() > 0) {
            return regions.get(0);
        }
        return null;
    }
}
