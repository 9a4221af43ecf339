/*
 * Moves warehouse records between the database and Excel workbooks, and adds a duplicate check to
 * the inherited create and update paths. Import opens the file, turns each data row of the
 * "warehouse" sheet into a Warehouse, and then inserts or updates each one. Export builds a
 * workbook with a "warehouse" sheet and a "warehouseRegion" sheet of all regions, and the
 * warehouse sheet's region column gets a drop-down over that region list. Both directions map
 * columns to properties by position through the same TemplateColumns warehouse list, so row cells
 * and template entries must stay in the same order.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.RegionDao;
import cn.jalvelin.cd.a.dao.WarehouseDao;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.e.transform.ImportColumn;
import cn.jalvelin.cd.e.transform.TemplateColumns;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.PinyinUtil;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.poi.ExcelUtil;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;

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
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.stereotype.Service;

@Service("warehouseService")
@SuppressWarnings({ "unchecked", "rawtypes" })
public class WarehouseServiceImpl
        extends
        AbstractCrudService<Warehouse>
implements
        cn.jalvelin.cd.d.service.WarehouseDao
{
    // Injected by setter. It backs the generic CRUD operations and every warehouse lookup, count
    // and list used here.
    private WarehouseDao warehouseDao;

    // Injected by setter. It resolves region names read from a sheet and supplies the region list
    // written to exported workbooks.
    private RegionDao regionDao;

    @Resource
    public void setRegionDao(RegionDao regionDao)
    {
        this.regionDao = regionDao;
    }

    @Resource
    public void setWarehouseDao(WarehouseDao warehouseDao)
    {
        this.warehouseDao = warehouseDao;
    }

    // Hands the warehouse DAO to the inherited CRUD code, so its generic operations act on
    // warehouses.
    @Override
    public GenericDao<Warehouse> getCardOptions()
    {
        return warehouseDao;
    }

    // Rejects any item for which countDuplicate finds at least one match, then runs the inherited
    // checks. For example, a count of 1 throws the "exist" message before the superclass checks
    // run.
    @Override
    protected void checkLogic(Warehouse item)
    {
        Long isExist = warehouseDao.countDuplicate(item);
        if (isExist > 0)
        {
            throw new MessageException("pss.exception.exist", "pss.warehouse");
        }
        super.checkLogic(item);
    }

    // Same duplicate count as checkLogic, but the decision is left to the inherited checkDuplicate
    // before the normal merge continues.
    @Override
    protected Warehouse mergeWithDbRecord(Warehouse warehouse)
    {
        Long existRecord = warehouseDao.countDuplicate(warehouse);
        checkDuplicate(existRecord, "pss.warehouse");
        return super.mergeWithDbRecord(warehouse);
    }

    @Override
    public List findWarehousesByKeyword(String nameKey, StringBuffer id)
    {
        throw new RuntimeException("not support!");
    }

    @Override
    public List<Warehouse> find(String colStr)
    {
        throw new RuntimeException("not support");
    }

    // Finds warehouses across a set of regions rather than one: it lists regions by the given
    // region's id with a true flag, then looks up warehouses for all of them.
    @Override
    public List<Warehouse> findByRegion(Region regionValue)
    {
        List<Region> regions = regionDao.listByStatus(regionValue.getId(), true);
        return warehouseDao.findByRegions(regions);
    }

    // Returns a map with "saveCount" (inserts), "updateCount" (updates) and "pyStr" (the non-empty
    // names of every imported row, whether inserted or updated).
    @Override
    public Map<String, Object> importWarehouses(File file)
            throws IOException,
                IllegalAccessException,
                InvocationTargetException,
                NoSuchMethodException,
                InvalidFormatException
    {
        Map<String, Object> count = new HashMap<String, Object>();
        Integer updateCount = 0, saveCount = 0;
        // The stream is closed in finally once parsing ends, so a bad workbook still releases the
        // file before the exception propagates.
        FileInputStream fis = new FileInputStream(file);
        List<Warehouse> warehouses;
        try
        {
            warehouses = readWarehouses(fis);
        } finally
        {
            fis.close();
        }
        List<String> pys = new ArrayList<String>();
        List<ImportColumn> warehouseSettings = new TemplateColumns().getWarehouseColumns();
        for (Warehouse warehouse : warehouses)
        {
            // Matching is by item. Only an exact single match is updated. No match, or more than
            // one, inserts a new record, so two existing rows with the same item make the import
            // add a third.
            List<Warehouse> sames = warehouseDao.findByItem(warehouse.getItem());
            if (null == sames || sames.size() != 1)
            {
                insert(warehouse);
                saveCount++;
            }
            else
            {
                Warehouse dbRecord = sames.get(0);
                for (ImportColumn transformSetting : warehouseSettings)
                {
                    String propertyName = transformSetting.getPropertyName();
                    // Only plain template columns are copied onto the stored record. Associated
                    // columns such as the region name are handled separately below.
                    if (true != transformSetting.getAsso())
                    {
                        BeanUtils.copyProperty(dbRecord, propertyName,
                                BeanUtils.getProperty(warehouse, propertyName));
                    }
                }
                // Region is replaced only when the row resolved a region that differs from the
                // stored one. A row whose region name matched nothing leaves the stored region as
                // it was.
                if ((null != warehouse.getRegion())
                        && (!warehouse.getRegion().equals(dbRecord.getRegion())))
                {
                    dbRecord.setRegion(warehouse.getRegion());
                }
                update(dbRecord);
                updateCount++;
            }
            // 非空名称加入返回列表
            if (!PinyinUtil.isEmpty(warehouse.getName()))
            {
                pys.add(warehouse.getName());
            }
        }
        count.put("pyStr", pys);
        count.put("saveCount", saveCount);
        count.put("updateCount", updateCount);
        return count;
    }

    // Parses the "warehouse" sheet into unsaved Warehouse objects. A workbook without that sheet
    // yields an empty list.
    private List<Warehouse> readWarehouses(FileInputStream fis)
            throws IOException,
                IllegalAccessException,
                InvocationTargetException,
                InvalidFormatException
    {
        Workbook workBook = WorkbookFactory.create(fis);
        // 获取导入模板对象
        Sheet warehouseSheet = workBook.getSheet("warehouse");
        List<Warehouse> warehouses = new ArrayList<Warehouse>();
        List<ImportColumn> transSettings = null;
        int rowNo = 0;
        if (null != warehouseSheet)
        {
            Iterator<Row> rowIterator = warehouseSheet.rowIterator();
            boolean title = true;
            while (rowIterator.hasNext())
            {
                Row row = rowIterator.next();
                rowNo++;
                Warehouse warehouse = null;
                // The first row the iterator returns is treated as the header. It is not parsed;
                // it only triggers loading of the column template used for every later row.
                if (title)
                {
                    transSettings = new TemplateColumns().getWarehouseColumns();
                    title = !title;
                }
                else
                {
                    // 组装货位对象
                    warehouse = new Warehouse();
                    // Cell index i is mapped to template entry i. getLastCellNum is one past the
                    // last cell, so a row with more cells than the template has entries makes
                    // transSettings.get(i) throw.
                    for (int i = 0; i < row.getLastCellNum(); i++)
                    {
                        Cell cell = row.getCell(i);
                        ImportColumn transformSetting = transSettings.get(i);
                        String propertyName = transformSetting.getPropertyName();
                        Object cellValue = ExcelUtil.readCellValue(cell, (Integer) null);
                        // The region column holds a region name, not a property value. It is
                        // looked up by exact name, and if nothing matches, the warehouse keeps a
                        // null region instead of failing.
                        if ("regionname".equals(propertyName))
                        {
                            HqlQuery objectQuery = new HqlQuery();
                            objectQuery.getQueryGroup().getRules()
                                    .add(new QueryRule("name", FieldOperation.eq, cellValue));
                            Region region = regionDao.findUniqueByQuery(objectQuery);
                            if (region != null)
                            {
                                warehouse.setRegion(region);
                            }
                            continue;
                        }
                        BeanUtils.setProperty(warehouse, propertyName, cellValue);
                    }
                }
                if (null != warehouse)
                {
                    // Rows that set no data state get the default state, so every imported record
                    // carries one.
                    if (null == warehouse.getDataState())
                    {
                        warehouse.setState(DataStateManager.DEFAULTSTATE);
                    }
                    warehouses.add(warehouse);
                    logger.debug(warehouse.toString());
                }
            }
        }
        return warehouses;
    }

    // Fills the template sheet created by buildWorkbook. It expects the "warehouseRegion" sheet to
    // exist already, because its name is read for the drop-down formula.
    private void writeWarehouseSheet(Workbook workBook, List<ImportColumn> transSettings,
            List<Warehouse> warehouses, String xlsVersion)
            throws IllegalAccessException,
                InvocationTargetException,
                NoSuchMethodException
    {
        Sheet warehouseSheet = workBook.getSheet("warehouse");
        Sheet regionSheet = workBook.getSheet("warehouseRegion");
        int rowCount = 0;
        if (null != warehouses && warehouses.size() > 0)
        {
            rowCount = warehouses.size();
        }
        else
        {
            rowCount = 1;
        }
        int transSize = transSettings.size();

        // 添加Warehouse Sheet的下拉列
        DataValidationHelper helper = warehouseSheet.getDataValidationHelper();
        for (int j = 0; j < transSize; j++)
        {
            // Excel list validation needs a range, so a workbook-level name is defined over the
            // region sheet. It starts at A2 and its height is the non-blank count of column B
            // minus one for the header. For example, a header and 5 regions give COUNTA 6, so the
            // range is A2:A6.
            if ("regionname".equals(transSettings.get(j).getPropertyName()))
            {
                // 定义引用区域表数据的名称，作为下拉列表的数据来源
                Name rangeName = workBook.createName();
                String name = "regionname";
                rangeName.setNameName(name);
                rangeName.setRefersToFormula("OFFSET(" + regionSheet.getSheetName()
                        + "!$A$2,0,0,COUNTA(" + regionSheet.getSheetName() + "!$B:$B)-1)");
                ExcelUtil.addDropDownValidation(warehouseSheet, helper, xlsVersion, name, j);
            }
            // Data rows start at index 1, under the header row that writeHeader already placed at
            // row 0.
            if (null != warehouses && warehouses.size() > 0)
            {
                int rowNumber = 1;
                for (Warehouse warehouse : warehouses)
                {
                    Row row = warehouseSheet.createRow(rowNumber++);
                    for (int i = 0; i < transSize; i++)
                    {
                        ImportColumn transformSetting = transSettings.get(i);
                        Cell cell = row.createCell(i);
                        // 按属性类型设置单元格类型
                        Class<?> propertyType = transformSetting.getPropertyType();
                        // The cell type follows the template's declared property type. Any type
                        // not listed falls back to string.
                        if (String.class == propertyType)
                        {
                            cell.setCellType(Cell.CELL_TYPE_STRING);
                        }
                        else if (Boolean.class == propertyType)
                        {
                            cell.setCellType(Cell.CELL_TYPE_BOOLEAN);
                        }
                        else if (Integer.class == propertyType || Float.class == propertyType
                                || Long.class == propertyType || Double.class == propertyType
                                || BigInteger.class == propertyType
                                || BigDecimal.class == propertyType)
                        {
                            cell.setCellType(Cell.CELL_TYPE_NUMERIC);
                        }
                        else
                        {
                            cell.setCellType(Cell.CELL_TYPE_STRING);
                        }
                        // Plain properties are written as BeanUtils string values. For associated
                        // columns only the region name is written, and a warehouse without a
                        // region leaves that cell blank.
                        if (!transformSetting.getAsso())
                        {
                            String propValue = BeanUtils.getProperty(warehouse,
                                    transformSetting.getPropertyName());
                            cell.setCellValue(propValue);
                        }
                        else
                        {
                            if ("regionname".equals(transformSetting.getPropertyName())
                                    && null != warehouse.getRegion())
                            {
                                cell.setCellValue(warehouse.getRegion().getName());
                            }
                        }
                    }
                }
            }
        }
    }

    // Writes every region through the region column template, which gives the drop-down formula
    // its data in column A and the row count it reads from column B.
    private Sheet createRegionSheet(Workbook workBook)
    {
        List<Region> regions = regionDao.getAll();
        List<ImportColumn> regionSettings = new TemplateColumns().getRegionColumns();
        Sheet regionSheet = workBook.createSheet("warehouseRegion");
        ExcelUtil.writeRecords(regionSheet, regions, regionSettings);
        return regionSheet;
    }

    /**
     * @param warehouses
     *            要写入的货位数据，为null时只生成表头
     * @param editRegion
     *            是否对区域信息进行编辑
     * @param xlsVersion
     *            xls文件版本
     */
    private Workbook buildWorkbook(List<Warehouse> warehouses, Boolean editRegion, String xlsVersion)
            throws IllegalAccessException,
                InvocationTargetException,
                NoSuchMethodException
    {
        Workbook workBook = ExcelUtil.createWorkbook(xlsVersion);
        Sheet warehouseSheet = workBook.createSheet("warehouse");
        Sheet regionSheet = createRegionSheet(workBook);

        // Any value other than TRUE, including null, hides the region sheet as very hidden, so it
        // cannot be unhidden from Excel's menu but still feeds the drop-down.
        if (true != editRegion)
        {
            workBook.setSheetHidden(workBook.getSheetIndex(regionSheet), Workbook.SHEET_STATE_VERY_HIDDEN);
        }

        // The region sheet is created first because writeWarehouseSheet reads it by name. The
        // warehouse sheet is made active so the workbook opens on it even though the region sheet
        // was added after it.
        List<ImportColumn> transSettings = new TemplateColumns().getWarehouseColumns();
        ExcelUtil.writeHeader(warehouseSheet, transSettings);
        writeWarehouseSheet(workBook, transSettings, warehouses, xlsVersion);
        workBook.setActiveSheet(workBook.getSheetIndex(warehouseSheet));
        return workBook;
    }

    @Override
    public Workbook exportWarehouseTemplate(Boolean editRegion, String xlsVersion)
            throws IllegalAccessException,
                InvocationTargetException,
                NoSuchMethodException
    {
        // Passes every stored warehouse, so this workbook contains data rows under the header.
        Workbook workBook = buildWorkbook(warehouseDao.getAll(), editRegion, xlsVersion);
        return workBook;
    }

    @Override
    public Workbook exportWarehouses(Boolean editRegion, String xlsVersion)
            throws IOException,
                IllegalAccessException,
                InvocationTargetException,
                NoSuchMethodException
    {
        // Passes null, so only the header, the region sheet and the drop-down are produced.
        Workbook workBook = buildWorkbook(null, editRegion, xlsVersion);
        return workBook;
    }

    @Override
    public List<Warehouse> findWarehousesByIds(Long[] ids)
    {
        return warehouseDao.findByIdList(ids);
    }

    // Validates the "warehouse" sheet without building or saving records. It returns one readable
    // message per problem, and an empty list means no problem was found. A missing sheet also
    // gives an empty list.
    @Override
    public List<String> readWarehouseCodes(File file)
            throws IOException,
                IllegalAccessException,
                InvocationTargetException,
                InvalidFormatException
    {
        // The stream is not wrapped in try/finally here, unlike importWarehouses.
        FileInputStream fis = new FileInputStream(file);
        // 获取工作簿对象(xls或xlsx)
        Workbook workBook = WorkbookFactory.create(fis);
        // 获取导入模板对象
        Sheet warehouseSheet = workBook.getSheet("warehouse");
        List<Warehouse> warehouses = new ArrayList<Warehouse>();
        List<ImportColumn> transSettings = null;
        List<String> errorMsg = new ArrayList<String>();
        int rowNo = 0;
        if (null != warehouseSheet)
        {
            // 获取行对象
            Iterator<Row> rowIterator = warehouseSheet.rowIterator();
            boolean title = true;
            while (rowIterator.hasNext())
            {
                Row row = rowIterator.next();
                rowNo++;
                Warehouse warehouse = null;
                if (title)
                {
                    transSettings = new TemplateColumns().getWarehouseColumns();
                    title = !title;
                }
                else
                {
                    // 组装货位对象
                    warehouse = new Warehouse();
                    for (int i = 0; i < row.getLastCellNum(); i++)
                    {
                        Cell cell = row.getCell(i);
                        ImportColumn transformSetting = transSettings.get(i);
                        String propertyName = transformSetting.getPropertyName();
                        Object cellValue = ExcelUtil.readCellValue(cell, (Integer) null);
                        // An empty string is reported only for a non-nullable first column. A null
                        // cell is reported below for any non-nullable column, so a null first cell
                        // in a non-nullable column adds two messages.
                        if (null == cellValue || "".equals(cellValue))
                        {
                            if (false == transformSetting.getNullAble() && i == 0)
                            {
                                errorMsg.add("工作表" + "warehouse" + "中，第" + String.valueOf(rowNo)
                                        + "行，" + transformSetting.getDispName() + "数据项不能为空");
                            }
                        }
                        if (null == cellValue)
                        {
                            if (false == transformSetting.getNullAble())
                            {
                                errorMsg.add("工作表" + "warehouse" + "中，第" + String.valueOf(rowNo)
                                        + "行，" + transformSetting.getDispName() + "数据项不能为空");
                            }
                        }
                        // An unresolved region name gives a data-item-error message. An empty
                        // region cell only gives the not-empty messages above when the column is
                        // non-nullable.
                        if ("regionname".equals(propertyName))
                        {
                            HqlQuery objectQuery = new HqlQuery();
                            objectQuery.getQueryGroup().getRules()
                                    .add(new QueryRule("name", FieldOperation.eq, cellValue));
                            Region region = regionDao.findUniqueByQuery(objectQuery);
                            if (region != null)
                            {
                                warehouse.setRegion(region);
                            }
                            else
                            {
                                // A region name that names no region is a "data item error"; an
                                // empty cell is left to the checks above.
                                if (null != cellValue && !"".equals(cellValue))
                                {
                                    errorMsg.add(
                                            "工作表" + "warehouse" + "中，第" + String.valueOf(rowNo)
                                                    + "行，" + transformSetting.getDispName()
                                                    + "数据项错误");
                                }
                            }
                        }

                    }
                }
            }
        }
        return errorMsg;
    }
}
